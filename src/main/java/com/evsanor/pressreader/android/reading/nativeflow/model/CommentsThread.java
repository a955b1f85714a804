/*
 * Holds the comments of one article as a map keyed by post id (or by offline id for comments not
 * yet sent), kept in insertion order, plus a flattened display list in which each comment is
 * followed depth-first by its replies. The thread is filled either from server JSON via init or
 * from queued post-comment actions via offlineInit. A second instance can take over another's
 * state through init(CommentsThread). A reply is linked to its parent only if the parent was
 * already put into the map, so a reply that comes before its parent stays a top-level entry.
 * addComment and removeComment keep the map, the list and the counter in step.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.nativeflow.offline.OfflineActionsDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.PostCommentAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.trx.OfflineActionDbAdapter;
import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.evsanor.pressreader.android.utils.misc.Extensions;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CommentsThread {
    private String mArticleId;
    private String mIssueId;
    private String mArticleTitle;
    private ArrayList<Comment> mSortedComments;
    private LinkedHashMap<String, Comment> mAllComments;

    private int mCommentsCount;
    private int mLikeItVotes;
    private int mHateItVotes;
    private int mCurrentArticleVote;
    private String mCurrentUserAvatar;
    private Service mService;

    /**
     * Sets the article id, title and issue id unconditionally and returns this so the call can be
     * chained. Only locally queued comments are loaded, so the count afterwards equals the number
     * of queued actions for this article.
     */
    public CommentsThread offlineInit(Service service, Article article){
        mService = service;
        mSortedComments = new ArrayList<>();
        mAllComments = new LinkedHashMap<>();

        mArticleId = article.getBaseLongArticleId();
        mArticleTitle = article.getTitle() != null ? article.getTitle().getText() : "";
        mIssueId = article.getIssue().getId();

        Cursor cursor = null;
        try {
            // Reads the action rows of type 4 filtered by this article id; each row is turned back
            // into a PostCommentAction by the same type code.
            cursor = OfflineActionDbAdapter.load(service, 4, mArticleId);
            if (cursor != null)
                while (cursor.moveToNext()) {
                    PostCommentAction action = (PostCommentAction) OfflineActionsDataProvider.newOfflineActionFromCursor(4, cursor);
                    Comment localComment = Comment.createLocalComment(service, action);
                    // Local comments are keyed by their offline id as a string, which is why the
                    // parent lookup below also uses the offline parent id as a string.
                    mAllComments.put(String.valueOf(localComment.getOfflineId()), localComment);
                    String parentCommentId = String.valueOf(action.getOfflineParentCommentId());
                    // An empty or "0" parent id means a top-level comment; a parent that appears
                    // later in the cursor is not found yet, so the reply is not linked.
                    if (!TextUtils.isEmpty(parentCommentId)
                            && !"0".equals(parentCommentId)
                            && mAllComments.containsKey(parentCommentId)) {
                        mAllComments.get(parentCommentId).addChildComment(localComment);
                    }
                }
        }
        finally {
            // Errors from close are swallowed so they cannot replace an exception already thrown
            // inside the try block.
            if (cursor != null) try { cursor.close(); } catch ( Exception e ) {  }
        }

        mCommentsCount = mAllComments.size();
        mSortedComments = new ArrayList<>(mAllComments.size());
        // Any comment already placed in the list as a descendant is skipped, so each comment
        // appears once.
        for (Comment comment : mAllComments.values())
            if (!mSortedComments.contains(comment))
                fillComments(comment);
        return this;
    }

    /**
     * Accepts either a wrapper with a "comments" object or the posts object itself. Identity
     * fields are filled only while still empty, so values set earlier by offlineInit win. Votes
     * and PostsCount are always overwritten. LikeItVotes, HateItVotes, CurrentArticleVote,
     * PostsCount and Posts must be present, because get returns null for a missing key and the
     * chained call then throws.
     */
    public void init(Service service, JsonObject jsonObject) {
        mService = service;
        JsonObject postsJson = jsonObject.has("comments") ? jsonObject.get("comments").getAsJsonObject() : jsonObject;
        if (Extensions.isNullOrEmpty(mArticleId))
            mArticleId = postsJson.get("ArticleId").getAsString();
        if (Extensions.isNullOrEmpty(mArticleTitle))
            mArticleTitle = postsJson.get("ArticleTitle").getAsString();
        if (Extensions.isNullOrEmpty(mIssueId))
            mIssueId = JsonHelper.get(postsJson, "IssueId", null);
        mLikeItVotes = postsJson.get("LikeItVotes").getAsInt();
        mHateItVotes = postsJson.get("HateItVotes").getAsInt();
        // A JSON null vote is read as 0.
        mCurrentArticleVote = postsJson.get("CurrentArticleVote").isJsonNull() ? 0 : postsJson.get("CurrentArticleVote").getAsInt();
        mCommentsCount = postsJson.get("PostsCount").getAsInt();

        JsonArray postsArray = postsJson.get("Posts").getAsJsonArray();
        // Replaces the map outright, so local comments loaded by offlineInit are no longer part of
        // the thread.
        mAllComments = new LinkedHashMap<>(postsArray.size());
        for (int i = 0; i < postsArray.size(); i++) {
            JsonObject commentJson = postsArray.get(i).getAsJsonObject();
            try {
                // A post that fails to parse is dropped by the catch below, and the loop goes on
                // with the next one.
                Comment comment = new Comment(commentJson);
                this.mAllComments.put(comment.getPostId(), comment);

                String parentPostId = comment.getParentPostId();
                if (!TextUtils.isEmpty(parentPostId)
                        && !"0".equals(parentPostId)
                        && mAllComments.containsKey(parentPostId)) {
                    mAllComments.get(parentPostId).addChildComment(comment);
                }

                // The first post written by the current account supplies the avatar that
                // createLocalComment later attaches to new comments.
                if (mCurrentUserAvatar == null && mService.getAccountNumber() == comment.getUserAccountNumber()) {
                    mCurrentUserAvatar = comment.getAvatarUrl();
                }
            } catch (Throwable ignore) {}
        }

        mSortedComments = new ArrayList<>(mAllComments.size());
        for (Comment comment : this.mAllComments.values()){
            if (!mSortedComments.contains(comment))
                fillComments(comment);
        }
    }

    /**
     * Builds a comment but does not add it; the caller must pass it to addComment. The avatar
     * stays null if the user had no post in the loaded thread.
     */
    public Comment createLocalComment(Comment parent, String commentText, Opinion attachment, ArrayList<CommentAttachment> commentAttachmentList) {
        return Comment.createLocalComment(mService, mCurrentUserAvatar, parent, commentText, attachment, commentAttachmentList);
    }

    /**
     * Matches the current user's comment with exactly this text whose post time lies within 300000
     * ms (5 minutes) either side of now. For example, a post from 4 minutes ago differs by 240000
     * ms and matches. The first match in map order wins, null is returned when none matches, and
     * postText must not be null.
     */
    public Comment findCommentByText(String postText){
        for (Comment comment : mAllComments.values()){
            if (mService.getAccountNumber() == comment.getUserAccountNumber()
                    && postText.equals(comment.getCommentText())
                    && Math.abs(comment.getPostTime() - System.currentTimeMillis()) < 5*60*1000)
                return comment;
        }
        return null;
    }

    /**
     * The map and list are shared by reference, not copied, so later adds or removes through
     * either instance change both. The counters are separate copies, and mCurrentUserAvatar is not
     * taken over.
     */
    public void init(CommentsThread that) {
        mService = that.mService;
        if (Extensions.isNullOrEmpty(mArticleId)) mArticleId = that.mArticleId;
        if (Extensions.isNullOrEmpty(mArticleTitle)) mArticleTitle = that.mArticleTitle;
        if (Extensions.isNullOrEmpty(mIssueId)) mIssueId = that.mIssueId;
        mLikeItVotes = that.mLikeItVotes;
        mHateItVotes = that.mHateItVotes;
        mCurrentArticleVote = that.mCurrentArticleVote;
        mCommentsCount = that.mCommentsCount;

        mAllComments = that.mAllComments;
        mSortedComments = that.mSortedComments;
    }

    /**
     * Pre-order walk: the comment first, then each child subtree in turn. Children missing from
     * the map are skipped together with their whole subtree, and recursion depth equals nesting
     * depth.
     */
    private void fillComments(Comment comment) {
        mSortedComments.add(comment);
        if (comment.hasChildComments()) {
            for (Comment child : comment.getChildren())
                if (mAllComments.containsValue(child))
                    fillComments(child);
        }
    }

    /**
     * Uses the same key rule as addComment. Replies of the removed comment stay in the list, and
     * the counter drops by one whether or not the comment was found.
     */
    public void removeComment(Comment comment) {
        mSortedComments.remove(comment);
        mAllComments.remove(Extensions.isNullOrEmpty(comment.getPostId()) ? String.valueOf(comment.getOfflineId()) : comment.getPostId());
        --mCommentsCount;
    }

    /**
     * Before it is posted a comment has no post id, so it is keyed by its offline id. A reply
     * forces a full rebuild of the list so that it lands under its parent. A top-level comment is
     * just appended at the end.
     */
    public void addComment(Comment newComment, Comment parentComment) {
        String postId = Extensions.isNullOrEmpty(newComment.getPostId()) ? String.valueOf(newComment.getOfflineId()) : newComment.getPostId();
        if (parentComment != null) {
            mAllComments.put(postId, newComment);
            parentComment.addChildComment(newComment);
            mSortedComments = new ArrayList<>(mAllComments.size());
            for (Comment comment : mAllComments.values()) {
                if (!mSortedComments.contains(comment))
                    fillComments(comment);
            }
        }
        else {
            mSortedComments.add(newComment);
            mAllComments.put(postId, newComment);
        }
        ++mCommentsCount;
    }

    /**
     * The array order is current user's vote, then like votes, then hate votes, and it must hold
     * at least three entries.
     */
    public void updateVotes(int[] votes) {
        mCurrentArticleVote = votes[0];
        mLikeItVotes = votes[1];
        mHateItVotes = votes[2];
    }

    /**
     * Counts the entries in the flattened list. commentCount instead returns the server's
     * PostsCount (or the local count) as adjusted by addComment and removeComment, and the two can
     * differ.
     */
    public int getTotalCommentCount() {
        return mSortedComments.size();
    }

    public int commentCount() {
        return mCommentsCount;
    }

    public Comment get(int position) {
        // A position past the end yields null, while a negative position throws from
        // ArrayList.get.
        return position < mSortedComments.size() ? mSortedComments.get(position) : null;
    }

    public String getArticleId() {
        return mArticleId;
    }

    public String getArticleTitle() {
        return mArticleTitle;
    }

    public String getIssueId() {
        return mIssueId;
    }

    public int getLikeItVotes() {
        return mLikeItVotes;
    }

    public int getHateItVotes() {
        return mHateItVotes;
    }

    public int getCurrentArticleVote() {
        return mCurrentArticleVote;
    }

    /**
     * A linear scan of the display list. Local comments with no post id never match, and -1 is
     * returned for a null or unknown id.
     */
    public int findPostPosition(String postId) {
        if (postId != null) {
            for (int i = 0; i < mSortedComments.size(); i++) {
                if (postId.equals(mSortedComments.get(i).getPostId()))
                    return i;
            }
        }
        return -1;
    }

    public Service getService() {
        return mService;
    }

    public void setService(Service service) {
        mService = service;
    }
}
