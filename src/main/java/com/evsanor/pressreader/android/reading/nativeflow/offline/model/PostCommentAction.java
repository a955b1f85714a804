/*
 * Holds one queued comment post on an article, possibly a reply, with an optional opinion and
 * attachments. The first constructor writes every value into mData and adds optional keys only
 * when their input is present. The cursor constructor restores mData and derives the article id
 * from it. The getters read mData on each call, and dependsOnOfflineComment lets a caller tell
 * when this reply's parent was itself posted offline and has no server id yet.
 */
package com.evsanor.pressreader.android.reading.nativeflow.offline.model;

import android.database.Cursor;

import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.model.CommentAttachment;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import java.util.ArrayList;

public class PostCommentAction extends OfflineAction {
    public static final String ARTICLE_ID = "article_id";
    public static final String PARENT_COMMENT_ID = "parent_comment_id";
    public static final String METHOD = "method";
    public static final String ISSUE_ID = "issue_id";
    public static final String TEXT = "text";
    public static final String SUBJECT = "subject";
    public static final String OPINION_ID = "opinion_id";
    public static final String OPINION_TEXT = "opinion_text";
    public static final String ATTACHMENTS = "attachments";
    public static final String OFFLINE_PARENT_COMMENT_ID = "offline_parent_comment_id";

    private String mArticleId;

    /**
     * method, issue id, article id, subject and text are always written; parent, opinion and
     * attachments may be null and then add no key.
     */
    public PostCommentAction(String method, String issueId, Comment parent, String articleId,
                             String subject, String text, Opinion opinion, ArrayList<CommentAttachment> attachments) {
        mArticleId = articleId;

        mData = new JsonHelper.JsonBuilder()
                .add(METHOD, method)
                .add(ISSUE_ID, issueId)
                .add(ARTICLE_ID, mArticleId)
                .add(SUBJECT, subject)
                .add(TEXT, text)
                .build();

        // A reply records its parent one of two ways. A parent that already has a server post id
        // stores parent_comment_id. A parent still waiting in the queue (post id null) stores its
        // local offline id under offline_parent_comment_id instead.
        if (parent != null) {
            if (parent.getPostId() != null) {
                mData.addProperty(PARENT_COMMENT_ID, parent.getPostId());
            } else {
                mData.addProperty(OFFLINE_PARENT_COMMENT_ID, parent.getOfflineId());
            }
        }

        // Both opinion keys are written together or not at all.
        if (opinion != null) {
            mData.addProperty(OPINION_ID, opinion.id);
            mData.addProperty(OPINION_TEXT, opinion.text);
        }

        // An empty list is treated like null, so the attachments key is absent and getAttachments
        // falls back to "".
        if (attachments != null && attachments.size() > 0) {
            String attachmentsString = "";
            // Builds a query-string fragment with one fileIds pair per attachment: artifact ids 4
            // and 9 give "&fileIds=4&fileIds=9".
            for (CommentAttachment attachment : attachments) {
                attachmentsString += "&fileIds=" + String.valueOf(attachment.getArtifactId());
            }
            mData.addProperty(ATTACHMENTS, attachmentsString);
        }
    }

    /**
     * Unlike most of the other actions, this one does not read action_on_item; the article id is
     * taken from the JSON.
     */
    public PostCommentAction(Cursor cursor) {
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
        mData = new JsonParser().parse(cursor.getString(actionDataIndex)).getAsJsonObject();
        // Must follow the parse above, because getArticleId reads mData.
        mArticleId = getArticleId();
    }

    public String getMethod() {
        return JsonHelper.get(mData, METHOD, "");
    }

    public String getIssueId() {
        return JsonHelper.get(mData, ISSUE_ID, "");
    }

    public String getParentCommentId() {
        // Returns "" when the reply's parent was only known by its offline id, or when this is not
        // a reply.
        return JsonHelper.get(mData, PARENT_COMMENT_ID, "");
    }

    public String getArticleId() {
        return JsonHelper.get(mData, ARTICLE_ID, "");
    }

    public String getSubject() {
        return JsonHelper.get(mData, SUBJECT, "");
    }

    public String getText() {
        return JsonHelper.get(mData, TEXT, "");
    }

    public String getOpinionText() {
        return JsonHelper.get(mData, OPINION_TEXT, "");
    }

    public String getOpinionId() {
        return JsonHelper.get(mData, OPINION_ID, "");
    }

    public String getAttachments() {
        return JsonHelper.get(mData, ATTACHMENTS, "");
    }

    /**
     * -1 is the fallback, so it means no offline parent was recorded.
     */
    public long getOfflineParentCommentId() {return JsonHelper.get(mData, OFFLINE_PARENT_COMMENT_ID, -1);}

    public boolean dependsOnOfflineComment() {
        // For a parent stored with its offline id 7, this returns true. For a top-level comment,
        // or a parent with a server id, there is no offline key, the fallback -1 is read and the
        // result is false.
        return getOfflineParentCommentId() != -1;
    }

    @Override
    public String onItem() {
        // The article id, not a post id, is the item for this action.
        return mArticleId;
    }

    @Override
    public String getAnalyticsPageView() {
        return "/pressreader/offline/post_comment";
    }

    @Override
    public int getType() {
        return 4;
    }
}
