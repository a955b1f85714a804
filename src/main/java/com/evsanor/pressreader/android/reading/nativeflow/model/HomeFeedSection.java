/*
 * Describes one section of the home feed: a numeric type, an id, a raw name and a display title
 * and subtitle. Sections are built from a tag (category), from a bare id (unknown type) or from
 * server JSON. Only the JSON path resolves the title from Android string resources, through the
 * ServiceLocator context. Each section also caches, per flow id, the list of block types last laid
 * out for it. Parcelable support writes and reads every field in the same fixed order, with the
 * cache stored in a Bundle.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.layout.Tag;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.vm.ViewFlowBlock;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HomeFeedSection implements Parcelable {
    public final static int ARTICLE_GROUP_TYPE_UNKNOWN = -1;
    public final static int ARTICLE_GROUP_TYPE_HEADLINES = 0;
    public final static int ARTICLE_GROUP_TYPE_INTERESTING = 1;
    public final static int ARTICLE_GROUP_TYPE_USERS = 2;
    public final static int ARTICLE_GROUP_TYPE_MORENEWSCLUSTER = 3;
    public final static int ARTICLE_GROUP_TYPE_READERSCHOICE = 4;
    public final static int ARTICLE_GROUP_TYPE_SINCEYOURLASTVISIT = 5;
    public final static int ARTICLE_GROUP_TYPE_CATEGORY = 6;
    public final static int ARTICLE_GROUP_TYPE_TOPIC = 7;
    public final static int ARTICLE_GROUP_TYPE_USERSECTION = 8;
    public final static int ARTICLE_GROUP_TYPE_FOLLOWEDCHANNEL = 9;
    public final static int ARTICLE_GROUP_TYPE_DIRECTARTICLELINK = 10;
    public final static int ARTICLE_GROUP_TYPE_FOLLOWEDOPINION = 11;

    private final int mType;
    private final String mId;
    private final String mName;
    private String mTitle;
    private String mSubTitle;
    private String mLocale;
    /**
     * Set only by the tag constructor; a non-null value is what isInterest checks.
     */
    private final Integer mInterestId;

    /**
     * Maps a flow id to the type codes of the blocks laid out for that flow.
     */
    private HashMap<Integer, List<Integer>> mCachedLayout = new HashMap<>();

    /**
     * Tag id 12 gives id "tag-12" and interest id 12. The title is the tag name as is, because
     * initTitle is not called here.
     */
    public HomeFeedSection(Tag tag) {
        mType = ARTICLE_GROUP_TYPE_CATEGORY;
        mId = "tag-" + tag.getId();
        mInterestId = tag.getId();
        mName = mTitle = tag.getName();
    }

    /**
     * Type unknown, with the id used as both name and title.
     */
    public HomeFeedSection(String id) {
        mType = ARTICLE_GROUP_TYPE_UNKNOWN;
        mId = id;
        mInterestId = null;
        mName = mTitle = id;
    }

    /**
     * "type" is required as an int. The context from ServiceLocator must be available because
     * initTitle is run right away.
     */
    public HomeFeedSection(JsonObject json) {
        mType = json.get("type").getAsInt();
        mId = JsonHelper.getAsString(json, "id");
        mInterestId = null;
        mLocale = JsonHelper.getAsString(json, "locale");
        mName = JsonHelper.getAsString(json, "name");

        initTitle();
    }

    protected void initTitle() {
        Context context = ServiceLocator.getInstance().getContext();

        switch (mType) {
            case ARTICLE_GROUP_TYPE_HEADLINES:
                mTitle = context.getString(R.string.topnews_important);
                mSubTitle = context.getString(R.string.topnews_subtitle);
                break;
            case ARTICLE_GROUP_TYPE_INTERESTING:
                mTitle = context.getString(R.string.topnews_interesting);
                break;
            case ARTICLE_GROUP_TYPE_MORENEWSCLUSTER:
                mTitle = context.getString(R.string.topnews_morenews);
                // The subtitle is the locale's country or language name, or null if it cannot be
                // worked out.
                mSubTitle = getClusterGroupTitle(mLocale);
                break;
            case ARTICLE_GROUP_TYPE_SINCEYOURLASTVISIT:
                mTitle = context.getString(R.string.topnews_sincelastvisit);
                break;
            case ARTICLE_GROUP_TYPE_DIRECTARTICLELINK:
                mTitle = context.getString(R.string.search_results);
                break;
            default:
                // Other types show the raw name, except for the three names below, which map to
                // localized strings. A null name throws here, because a switch on a String
                // dereferences it.
                mTitle = mName;

                switch (mName) {
                    case "Recommended":
                        mTitle = context.getString(R.string.recommended);
                        mSubTitle = context.getString(R.string.newsfeed_recommended_card_subtitle);
                        break;
                    case "Other":
                    case "ReadersChoice":
                        mTitle = context.getString(R.string.topnews_readerschoice);
                        break;
                }

                break;
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public String getId() {
        return mId;
    }

    /**
     * For "en-CA", the split gives "en" and "CA", and the result is the country name in the
     * device's default locale (for example "Canada"). For "fr", the result is the language display
     * name. A leading dash fails the indexOf > 0 test and falls to the else branch, and only the
     * first two dash-separated parts are used. A null locale or any exception yields null.
     */
    private String getClusterGroupTitle(String locale) {
        if (locale != null)
            try {
                if (locale.indexOf('-') > 0) {
                    String[] languageAndCountry = locale.split("-");
                    return new Locale(languageAndCountry[0], languageAndCountry[1]).getDisplayCountry();
                } else {
                    Locale localeObject = new Locale(locale);
                    return localeObject.getDisplayName();
                }
            } catch (Exception ignored) {
            }
        return null;
    }

    /**
     * Followed-channel, since-last-visit and followed-opinion sections are never shown, and any
     * other section needs a non-empty title.
     */
    public boolean isDisplayable() {
        return mType != ARTICLE_GROUP_TYPE_FOLLOWEDCHANNEL
                && mType != ARTICLE_GROUP_TYPE_SINCEYOURLASTVISIT
                && mType != ARTICLE_GROUP_TYPE_FOLLOWEDOPINION
                && !TextUtils.isEmpty(mTitle);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality compares type, name and locale; id, title and interest id are not part of it.
        if (!(o instanceof HomeFeedSection)) return false;

        HomeFeedSection that = (HomeFeedSection) o;

        if (mType != that.mType) return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        return mLocale != null ? mLocale.equals(that.mLocale) : that.mLocale == null;
    }

    @Override
    public int hashCode() {
        int result = mType;
        result = 31 * result + (mTitle != null ? mTitle.hashCode() : 0);
        result = 31 * result + (mSubTitle != null ? mSubTitle.hashCode() : 0);
        result = 31 * result + (mLocale != null ? mLocale.hashCode() : 0);
        return result;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String locale) {
        mLocale = locale;
    }

    @Override
    public String toString() {
        return mTitle + "{" +
                "type=" + mType +
                ", id='" + mId + '\'' +
                ", name='" + mName + '\'' +
                ", locale='" + mLocale + '\'' +
                '}';
    }

    public boolean isInterest(){
        return mInterestId != null;
    }

    public Integer getInterestId() {
        return mInterestId;
    }

    /**
     * An unknown flow gets a fresh empty list that is not stored, so adding to it does not fill
     * the cache. A cached list is returned directly, not copied.
     */
    public List<Integer> getCachedLayout(Integer flowId) {
        List<Integer> cached = mCachedLayout.get(flowId);
        return cached == null ? new ArrayList<>() : cached;
    }

    /**
     * Only each block's type code is kept, replacing any earlier entry for the same flow.
     */
    public void cacheLayout(Integer flowId, List<ViewFlowBlock> layout) {
        final List<Integer> layoutRawTypes = new ArrayList<>();
        for (ViewFlowBlock flow : layout) {
            layoutRawTypes.add(flow.getType());
        }

        mCachedLayout.put(flowId, layoutRawTypes);
    }

    /**
     * The fields must be read in exactly the order writeToParcel writes them: type, id, presence
     * byte with the optional interest id, name, locale, title, subtitle, then the bundle.
     */
    protected HomeFeedSection(Parcel in) {
        mType = in.readInt();
        mId = in.readString();
        // A byte of 0 marks a null interest id, and in that case no int follows.
        if (in.readByte() == 0) {
            mInterestId = null;
        } else {
            mInterestId = in.readInt();
        }
        mName = in.readString();
        mLocale = in.readString();
        mTitle = in.readString();
        mSubTitle = in.readString();

        Bundle bundle = in.readBundle();
        // The cache comes back from the Serializable stored under "map".
        mCachedLayout = (HashMap<Integer, List<Integer>>) bundle.getSerializable("map");
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mId);
        // The presence byte keeps a null Integer apart from any real id value.
        if (mInterestId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mInterestId);
        }
        dest.writeString(mName);
        dest.writeString(mLocale);
        dest.writeString(mTitle);
        dest.writeString(mSubTitle);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("map", mCachedLayout);
        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds sections from a parcel through the protected constructor.
     */
    public static final Creator<HomeFeedSection> CREATOR = new Creator<HomeFeedSection>() {
        @Override
        public HomeFeedSection createFromParcel(Parcel in) {
            return new HomeFeedSection(in);
        }

        @Override
        public HomeFeedSection[] newArray(int size) {
            return new HomeFeedSection[size];
        }
    };
}
