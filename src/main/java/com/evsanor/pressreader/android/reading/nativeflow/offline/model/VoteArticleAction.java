/*
 * Holds one queued vote on an article. The article id is both the action's item and stored in
 * mData, and the vote is stored only in mData. A restored action takes the article id from the
 * action_on_item column and the vote from the parsed JSON.
 */
package com.evsanor.pressreader.android.reading.nativeflow.offline.model;

import android.database.Cursor;

import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

public class VoteArticleAction extends OfflineAction {
    public static final String ARTICLE_ID = "article_id";
    public static final String VOTE = "vote";

    private String mArticleId;

    /**
     * The vote is written as a JSON number under the vote key, which getVote reads back.
     */
    public VoteArticleAction(String articleId, int vote) {
        mArticleId = articleId;

        mData = new JsonHelper.JsonBuilder()
                .add(ARTICLE_ID, articleId)
                .add(VOTE, vote)
                .build();
    }

    public VoteArticleAction(Cursor cursor) {
        int serviceIdIndex = cursor.getColumnIndex("service_id");
        int actionIdIndex = cursor.getColumnIndex("action_id");
        int actionTypeIndex = cursor.getColumnIndex("action_type");
        int actionOnItemIndex = cursor.getColumnIndex("action_on_item");
        int actionDataIndex = cursor.getColumnIndex("action_data");

        // If the stored service id no longer resolves, the action uses the primary service.
        mService = ServiceLocator.getInstance().getServiceManager().getById(cursor.getLong(serviceIdIndex));
        if (mService == null) {
            mService = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        }

        mId = cursor.getLong(actionIdIndex);
        // The article id is recovered from the item column, not from the article_id entry in the
        // JSON.
        mArticleId = cursor.getString(actionOnItemIndex);
        mData = new JsonParser().parse(cursor.getString(actionDataIndex)).getAsJsonObject();
    }

    public int getVote() {
        // Reads the vote straight from the JSON element. Unlike the other getters in this package,
        // no fallback value is passed, so the vote key must be present.
        return mData.get(VOTE).getAsInt();
    }

    @Override
    public String onItem() {
        return mArticleId;
    }

    @Override
    public String getAnalyticsPageView() {
        return "/pressreader/offline/vote_article";
    }

    @Override
    public int getType() {
        // Type code 0 identifies an article vote among the queued action kinds.
        return 0;
    }
}
