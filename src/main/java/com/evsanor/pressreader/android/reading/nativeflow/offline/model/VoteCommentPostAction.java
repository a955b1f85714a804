/*
 * Holds one queued vote on a comment post. The post id is the action's item, and the issue id and
 * vote are stored in mData. On restore, the post id comes from action_on_item and the issue id is
 * copied out of the JSON into a field, while the vote is read from the JSON on each getVote call.
 */
package com.evsanor.pressreader.android.reading.nativeflow.offline.model;

import android.database.Cursor;

import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

public class VoteCommentPostAction extends OfflineAction {
    public static final String POST_ID = "post_id";
    public static final String ISSUE_ID = "issue_id";
    public static final String VOTE = "vote";

    private String mPostId;
    private String mIssueId;

    /**
     * The issue id is kept both in a field and in mData, so a restored action can rebuild the
     * field from the JSON.
     */
    public VoteCommentPostAction(String issueId, String postId, int vote) {
        mIssueId = issueId;
        mPostId = postId;

        mData = new JsonHelper.JsonBuilder()
                .add(ISSUE_ID, mIssueId)
                .add(POST_ID, mPostId)
                .add(VOTE, vote)
                .build();
    }

    public VoteCommentPostAction(Cursor cursor) {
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
        // The post id is taken from the item column rather than from the post_id entry in the
        // JSON.
        mPostId = cursor.getString(actionOnItemIndex);
        mData = new JsonParser().parse(cursor.getString(actionDataIndex)).getAsJsonObject();
        // Must run after mData is parsed, since the issue id is recovered from the JSON; "" is
        // passed as the fallback.
        mIssueId = JsonHelper.get(mData, ISSUE_ID, "");
    }

    public int getVote() {
        // 0 is passed as the fallback when reading the vote from the JSON.
        return JsonHelper.get(mData, VOTE, 0);
    }

    public String getIssueId() {
        return mIssueId;
    }

    @Override
    public String onItem() {
        return mPostId;
    }

    @Override
    public String getAnalyticsPageView() {
        return "/pressreader/offline/vote_comment";
    }

    @Override
    public int getType() {
        return 1;
    }
}
