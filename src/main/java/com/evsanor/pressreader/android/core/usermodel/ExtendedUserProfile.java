/*
 * Builds a profile with extra social fields on top of the ones SimpleUserProfile reads from the
 * same JSON element. The background image id, the location and the public contact block are each
 * read on their own. publicInfo stays null when no public info object is found.
 */
package com.evsanor.pressreader.android.core.usermodel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

public class ExtendedUserProfile extends SimpleUserProfile {
    public String backgroundImage;
    public PublicInfo publicInfo;
    public String location;

    public ExtendedUserProfile(JsonElement userProfile) {
        super(userProfile);

        backgroundImage = JsonHelper.getAsString(userProfile,"BackgroundImageSettings.ImageId");
        // Accepts either "Location" or "location" as the key.
        location = JsonHelper.getFromKeys(userProfile, null, "Location", "location");
        JsonObject publicInfoJson = JsonHelper.getAsJsonObjectFromKeys(userProfile,"PublicInfo", "publicInfo");
        if (publicInfoJson != null) {
            // A plain Gson instance ignores @Expose, so every PublicInfo field is bound by its
            // SerializedName key, not only the exposed ones.
            publicInfo = new Gson().fromJson(publicInfoJson, PublicInfo.class);
        }
    }

    /**
     * Public contact and social-network details. Each field takes the JSON key named in its
     * SerializedName, and a key missing from the JSON leaves its field null.
     */
    public static class PublicInfo {
        @Expose
        @SerializedName("Company")
        public String company;

        @Expose
        @SerializedName("Email")
        public String email;

        /**
         * Accepts "name" as well as "Name". The other fields match a single key each, and title
         * matches only lowercase "title".
         */
        @Expose
        @SerializedName(value = "Name", alternate = "name")
        public String name;

        @Expose
        @SerializedName("Tel")
        public String tel;

        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("Facebook")
        public String facebook;

        @Expose
        @SerializedName("Google")
        public String google;

        @Expose
        @SerializedName("Twitter")
        public String twitter;

        @Expose
        @SerializedName("Website")
        public String website;

        @Expose
        @SerializedName("FacebookUserName")
        public String facebookUserName;

        @Expose
        @SerializedName("GoogleUserName")
        public String googleUserName;

        @Expose
        @SerializedName("FacebookProfileLink")
        public String facebookProfileLink;

        @Expose
        @SerializedName("GoogleProfileLink")
        public String googleProfileLink;

        @Expose
        @SerializedName("TwitterProfileLink")
        public String twitterProfileLink;

        @Expose
        @SerializedName("TwitterUserName")
        public String twitterUserName;
    }
}
