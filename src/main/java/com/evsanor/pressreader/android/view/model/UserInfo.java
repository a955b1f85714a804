/*
 * Holds a user's profile, notification flags and account ids, built from three server JSON
 * objects, from its own saved JSON, from form values or from a parcel. toJson and the String
 * constructor form a save-and-restore pair using the same keys. writeToParcel and readFromParcel
 * do the same for Android parcels. The is*Changed methods compare two instances by field group,
 * matching the groups the get*Json methods put into their bodies.
 */
package com.evsanor.pressreader.android.view.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class UserInfo implements Parcelable {

    /**
     * These turn a stored year-month-day string into day, short month name, comma and year.
     * Locale.US keeps month names in English whatever the device locale.
     */
    private static final DateFormat sDateChangedFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.US);
    private static final DateFormat sOriginalDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private String mEmail;
    private String mFirstName;
    private String mLastName;
    private String mNickname;
    private String mPhotoUrl;
    /**
     * Kept as the raw server string; getLastPasswordChangeDateFormatted reformats it on each call.
     */
    private String mLastPasswordChangeDate;
    private boolean mEnablePromotional;
    private boolean mEnableNewsDigest;
    private String mEnAccountNumber;
    private String mUserProfileId;

    private UserInfo() {}

    /**
     * Each null JSON object leaves its fields at null or false. The account keys here start with
     * capitals, unlike the lower-case keys toJson writes, so this constructor does not read toJson
     * output.
     */
    public UserInfo(JsonObject user, JsonObject notifications, JsonObject account) {
        if (user != null) {
            mEmail = JsonHelper.getAsString(user,"email");
            mFirstName = JsonHelper.getAsString(user, "firstName");
            mLastName = JsonHelper.getAsString(user, "lastName");
            mNickname = JsonHelper.getAsString(user, "nickname");
            mPhotoUrl = JsonHelper.getAsString(user, "photoUrl");
            mLastPasswordChangeDate = JsonHelper.getAsString(user, "lastPasswordChangeDate");
        }

        if (notifications != null) {
            mEnablePromotional = JsonHelper.getAsBoolean(notifications, "enablePromotional");
            mEnableNewsDigest = JsonHelper.getAsBoolean(notifications, "enableNewsDigest");
        }

        if (account != null) {
            mEnAccountNumber = JsonHelper.getAsString(account, "EnAccountNumber");
            mUserProfileId = JsonHelper.getAsString(account, "ProfileId");
        }
    }

    /**
     * Photo URL, password change date and both account ids stay null.
     */
    public UserInfo(String email, String firstName, String lastName, String nickname, boolean enablePromotional, boolean enableNewsDigest) {
        this.mEmail = email;
        this.mFirstName = firstName;
        this.mLastName = lastName;
        this.mNickname = nickname;
        this.mEnablePromotional = enablePromotional;
        this.mEnableNewsDigest = enableNewsDigest;
    }

    /**
     * Reads the keys toJson writes, so photo URL and password change date, which toJson omits,
     * come back null. A null or empty string, invalid JSON or a non-object root leaves fields at
     * their defaults. The exception is swallowed after any fields already read, so those keep
     * their values.
     */
    public UserInfo(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JsonObject object = new JsonParser().parse(json).getAsJsonObject();
                mEmail = JsonHelper.getAsString(object, "email");
                mFirstName = JsonHelper.getAsString(object, "firstName");
                mLastName = JsonHelper.getAsString(object, "lastName");
                mNickname = JsonHelper.getAsString(object, "nickname");
                mEnablePromotional = JsonHelper.getAsBoolean(object, "enablePromotional");
                mEnableNewsDigest = JsonHelper.getAsBoolean(object, "enableNewsDigest");
                mEnAccountNumber = JsonHelper.getAsString(object, "enAccountNumber");
                mUserProfileId = JsonHelper.getAsString(object, "userProfileId");
            } catch (Exception ignored) {}
        }
    }

    /**
     * Copies all ten fields; the strings are immutable, so sharing them keeps the copy
     * independent.
     */
    public UserInfo(UserInfo userInfo) {
        this.mEmail = userInfo.mEmail;
        this.mFirstName = userInfo.mFirstName;
        this.mLastName = userInfo.mLastName;
        this.mNickname = userInfo.mNickname;
        this.mPhotoUrl = userInfo.mPhotoUrl;
        this.mLastPasswordChangeDate = userInfo.mLastPasswordChangeDate;
        this.mEnablePromotional = userInfo.mEnablePromotional;
        this.mEnableNewsDigest = userInfo.mEnableNewsDigest;
        this.mEnAccountNumber = userInfo.mEnAccountNumber;
        this.mUserProfileId = userInfo.mUserProfileId;
    }

    /**
     * Only the email is set; every other field stays null or false.
     */
    public static UserInfo createFromEmail(String email) {
        UserInfo userInfo = new UserInfo();
        userInfo.mEmail = email;
        return userInfo;
    }

    /**
     * Body with just the two notification flags, the same pair isUserNotificationChanged compares.
     */
    public JsonObject getUserNotificationJson() {
        return new JsonHelper.JsonBuilder()
                .add("enablePromotional", mEnablePromotional)
                .add("enableNewsDigest", mEnableNewsDigest)
                .build();
    }

    /**
     * Body with the three name fields that isInfoChanged compares; email goes separately through
     * getEmailJson.
     */
    public JsonObject getUserInfoJson() {
        return new JsonHelper.JsonBuilder()
                .add("firstName", mFirstName)
                .add("lastName", mLastName)
                .add("nickname", mNickname)
                .build();
    }

    public JsonObject toJson() {
        return new JsonHelper.JsonBuilder()
                .add("firstName", mFirstName)
                .add("lastName", mLastName)
                .add("nickname", mNickname)
                .add("email", mEmail)
                .add("enablePromotional", mEnablePromotional)
                .add("enableNewsDigest", mEnableNewsDigest)
                .add("enAccountNumber", mEnAccountNumber)
                .add("userProfileId", mUserProfileId)
                .build();
    }

    public JsonObject getEmailJson() {
        return new JsonHelper.JsonBuilder()
                .add("email", mEmail)
                .build();
    }

    public String getEmail() {
        return mEmail;
    }

    public boolean isUserNotificationChanged(UserInfo userInfo) {
        return userInfo.mEnableNewsDigest != this.mEnableNewsDigest || userInfo.mEnablePromotional != this.mEnablePromotional;
    }

    /**
     * Calls equals on this instance's email, so that email must be set; the argument's may be
     * null.
     */
    public boolean isEmailChanged(UserInfo userInfo) {
        return !this.mEmail.equals(userInfo.mEmail);
    }

    /**
     * The same rule holds for the three names: this side's values must be set, and any one
     * mismatch returns true.
     */
    public boolean isInfoChanged(UserInfo userInfo) {
        return !this.mFirstName.equals(userInfo.mFirstName) || !this.mLastName.equals(userInfo.mLastName) || !this.mNickname.equals(userInfo.mNickname);
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getNickname() {
        return mNickname;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public String getDisplayName() {
        return mFirstName + " " + mLastName;
    }

    /**
     * Unlike getDisplayName, returns null instead of joining when either part is missing.
     */
    public String getNotEmptyDisplayName() {
        if (mFirstName == null || mLastName == null) {
            return null;
        }
        return mFirstName + " " + mLastName;
    }

    public String getLastPasswordChangeDate() {
        return mLastPasswordChangeDate;
    }

    /**
     * A null date stays null. A string the year-month-day pattern cannot parse is returned
     * unchanged instead of throwing.
     */
    public String getLastPasswordChangeDateFormatted() {
        if (mLastPasswordChangeDate == null) {
            return null;
        }
        try {
            return sDateChangedFormat.format(sOriginalDateFormat.parse(mLastPasswordChangeDate));
        } catch (ParseException e) {
            return mLastPasswordChangeDate;
        }
    }

    public boolean isEnablePromotional() {
        return mEnablePromotional;
    }

    public boolean isEnableNewsDigest() {
        return mEnableNewsDigest;
    }

    public String getEnAccountNumber() {
        return mEnAccountNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match readFromParcel field for field, since a parcel is read by
     * position. Booleans go as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEmail);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mNickname);
        dest.writeString(mPhotoUrl);
        dest.writeString(mLastPasswordChangeDate);
        dest.writeInt(mEnablePromotional ? 1 : 0);
        dest.writeInt(mEnableNewsDigest ? 1 : 0);
        dest.writeString(mEnAccountNumber);
        dest.writeString(mUserProfileId);
    }

    /**
     * Reads in the exact order writeToParcel wrote; any int other than 1 reads as false.
     */
    public static UserInfo readFromParcel(Parcel in) {
        UserInfo info = new UserInfo();
        info.mEmail = in.readString();
        info.mFirstName = in.readString();
        info.mLastName = in.readString();
        info.mNickname = in.readString();
        info.mPhotoUrl = in.readString();
        info.mLastPasswordChangeDate = in.readString();
        info.mEnablePromotional = in.readInt() == 1;
        info.mEnableNewsDigest = in.readInt() == 1;
        info.mEnAccountNumber = in.readString();
        info.mUserProfileId = in.readString();
        return info;
    }

    public String getUserProfileId() {
        return mUserProfileId;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR
            = new Parcelable.Creator<UserInfo>() {
        public UserInfo createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
