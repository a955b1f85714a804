/*
 * Holds one queued request to delete a comment post. The post id is the action's item, while the
 * article and issue ids live only in mData and are read from it on demand. The cursor constructor
 * restores the post id from action_on_item, so a stored row must keep the value that onItem
 * returned.
 */
package com.evsanor.pressreader.android.reading.nativeflow.offline.model;

import android.database.Cursor;

import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

public class DeleteCommentAction extends OfflineAction {
    public static final String ARTICLE_ID = "article_id";
    public static final String POST_ID = "post_id";
    public static final String ISSUE_ID = "issue_id";

    private String mPostId;

    /**
     * Only the post id is kept in a field; the article and issue ids are kept in the JSON, so both
     * constructors expose them through the same getters.
     */
    public DeleteCommentAction(String issueId, String articleId, String postId) {
        mPostId = postId;

        mData = new JsonHelper.JsonBuilder()
                .add(ARTICLE_ID, articleId)
                .add(POST_ID, mPostId)
                .add(ISSUE_ID, issueId)
                .build();
    }

    public DeleteCommentAction(Cursor cursor) {
        int serviceIdIndex = cursor.getColumnIndex("service_id");
        int actionIdIndex = cursor.getColumnIndex("action_id");
        int actionOnItemIndex = cursor.getColumnIndex("action_on_item");
        int actionDataIndex = cursor.getColumnIndex("action_data");

        // An unknown stored service id falls back to the primary service.
        mService = ServiceLocator.getInstance().getServiceManager().getById(cursor.getLong(serviceIdIndex));
        if (mService == null) {
            mService = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        }

        mId = cursor.getLong(actionIdIndex);
        // The post id is recovered from the item column rather than from the post_id entry in the
        // JSON.
        mPostId = cursor.getString(actionOnItemIndex);
        mData = new JsonParser().parse(cursor.getString(actionDataIndex)).getAsJsonObject();
    }

    public String getArticleId() {
        // Reads from the JSON each call, passing "" as the fallback.
        return JsonHelper.get(mData, ARTICLE_ID, "");
    }

    public String getIssueId() {
        // Reads from the JSON each call, passing "" as the fallback.
        return JsonHelper.get(mData, ISSUE_ID, "");
    }

    @Override
    public String onItem() {
        return mPostId;
    }

    @Override
    public String getAnalyticsPageView() {
        return "/pressreader/offline/delete_comment";
    }

    @Override
    public int getType() {
        return 3;
    }
}
