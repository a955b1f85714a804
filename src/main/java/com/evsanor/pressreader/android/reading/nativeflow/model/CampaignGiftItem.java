package com.evsanor.pressreader.android.reading.nativeflow.model;

import android.graphics.Color;

import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.google.gson.JsonObject;

/**
 * A gift campaign shown in a feed: the gifted issue, who offers it, the reader's state (claimed,
 * may share or manage), the offer texts, theme colours, the copies left and the video ad to watch
 * first. Keys are lower case. The text colour is parsed (black when missing); the other colours stay
 * strings, null when missing.
 */
public class CampaignGiftItem {
    public String mCampaignId;
    public int mGiftType;
    public String mCid;
    public String mIssueKey;
    public NewspaperInfo mNewspaper;
    public int mThumbnailWidth;
    public int mThumbnailHeight;
    public String mProfileId;
    public String mNickName;
    public String mAvatarUrl;
    public boolean mClaimed;
    public boolean mCanManage;
    public boolean mCanShare;
    public String mOfferText;
    public String mOfferMotto;
    public String mOfferLogoImageId;
    public String mBackgroundUrl;
    public String mBackgroundColor;
    public int mTextColor;
    public String mButtonsColor;
    public int mCountRemaining;
    public int mStatus;
    public VideoAd mVideoAd;

    public CampaignGiftItem(JsonObject json) {
        mCampaignId = JsonHelper.get(json, "campaignid", null);
        mGiftType = JsonHelper.get(json, "giftitem.gifttype", 0);
        mCid = JsonHelper.get(json, "giftitem.cid", null);
        mIssueKey = JsonHelper.get(json, "giftitem.issuekey", null);
        mThumbnailWidth = JsonHelper.get(json, "giftitem.firstpage.width", 0);
        mThumbnailHeight = JsonHelper.get(json, "giftitem.firstpage.height", 0);
        if (mCid != null) {
            mNewspaper = NewspaperInfo.fromCidAndDate(mCid, Issue.getDateFromIssue(mIssueKey));
        }
        mProfileId = JsonHelper.get(json, "owner.profileid", null);
        mNickName = JsonHelper.get(json, "owner.nickname", null);
        mAvatarUrl = JsonHelper.get(json, "owner.photourl", null);
        mClaimed = JsonHelper.get(json, "user.claimed", false);
        mCanManage = JsonHelper.get(json, "user.canmanage", false);
        mCanShare = JsonHelper.get(json, "user.canshare", false);
        mOfferText = JsonHelper.get(json, "offer.text", null);
        mOfferMotto = JsonHelper.get(json, "offer.motto", null);
        mOfferLogoImageId = JsonHelper.get(json, "offer.logoimageid", null);
        mBackgroundUrl = JsonHelper.get(json, "theme.cover.fileid", null);
        mBackgroundColor = JsonHelper.get(json, "theme.colors.background", null);
        mTextColor = parseColor(JsonHelper.get(json, "theme.colors.text", null), Color.BLACK);
        mButtonsColor = JsonHelper.get(json, "theme.colors.buttons", null);
        mCountRemaining = JsonHelper.get(json, "claims.remaining", 0);
        mStatus = JsonHelper.get(json, "status", 0);
        mVideoAd = new VideoAd(JsonHelper.get(json, "videoad.provider", null), JsonHelper.get(json, "videoad.minwatchingtime", 0));
    }

    private static int parseColor(String color, int defaultColor) {
        try {
            return color == null || color.isEmpty() ? defaultColor : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * The video ad shown before the gift opens: the provider's name and the seconds it must be
     * watched.
     */
    public static class VideoAd {
        private final String mProvider;
        private final int mMinWatchingTime;

        public VideoAd(String provider, int minWatchingTime) {
            mProvider = provider;
            mMinWatchingTime = minWatchingTime;
        }

        public String getProvider() {
            return mProvider;
        }

        public int getMinWatchingTime() {
            return mMinWatchingTime;
        }
    }
}
