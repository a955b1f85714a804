/*
 * Holds one queued report against a comment post. The post id is the action's item and the article
 * id and report value travel in the mData JSON. When restored from a cursor row, the post id comes
 * from action_on_item and the article id is read back out of the JSON.
 */
package com.evsanor.pressreader.android.reading.nativeflow.offline.model;

import android.database.Cursor;

import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

public class CommentReportAction extends OfflineAction {
    public static final String ARTICLE_ID = "article_id";
    public static final String POST_ID = "post_id";
    public static final String REPORT = "report";

    private String mPostId;
    private String mArticleId;

    /**
     * The report value is stored as a JSON number and read back by getReport.
     */
    public CommentReportAction(String articleId, String postId, int report) {
        mArticleId = articleId;
        mPostId = postId;

        mData = new JsonHelper.JsonBuilder()
                .add(ARTICLE_ID, articleId)
                .add(POST_ID, mPostId)
                .add(REPORT, report)
                .build();
    }

    /**
     * Unlike the article id, the post id is not read from the JSON here; it relies on the row's
     * action_on_item column holding the value that onItem returned.
     */
    public CommentReportAction(Cursor cursor) {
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
        mPostId = cursor.getString(actionOnItemIndex);
        mData = new JsonParser().parse(cursor.getString(actionDataIndex)).getAsJsonObject();
        // Must run after mData is parsed, since the article id is only kept inside the JSON; "" is
        // passed as the fallback value.
        mArticleId = JsonHelper.get(mData, ARTICLE_ID, "");
    }

    public int getReport() {
        // 0 is passed as the fallback when reading the report value.
        return JsonHelper.get(mData, REPORT, 0);
    }

    @Override
    public String onItem() {
        return mPostId;
    }

    public String getArticleId() {
        return mArticleId;
    }

    @Override
    public String getAnalyticsPageView() {
        return "/pressreader/offline/comment_report";
    }

    @Override
    public int getType() {
        return 2;
    }
}
