/*
 * Models one reader comment in a threaded discussion, built either from server JSON or on the
 * device for a comment the user has just written. The JSON constructor calls parseJson, which
 * accepts either a PascalCase or a camelCase key set and sorts parsed artifacts into the full
 * attachment list plus an image or video sublist. After that, inline img tags in the text become
 * extra image attachments and are stripped out. Threads are assembled through addChildComment,
 * which sets each child's level and back-link to its parent. Locally built comments carry a post
 * time of -1 and no post id.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.PostCommentAction;
import com.evsanor.pressreader.android.view.model.UserInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Comment {
    /**
     * Marker value -1. Both createLocalComment factories set mPostTime to this same value.
     */
    public static final int NOT_POSTED = -1;
    /**
     * The lookbehind matches the characters after '<img src="' up to the next double quote, so
     * group() yields only the source URL; for example '<img src="a.jpg">' gives 'a.jpg'.
     */
    private static final Pattern sImgPattern = Pattern.compile("(?<=<img src=\\\")[^\\\"]*");
    private String mPostId;
    private String mParentPostId;
    private String mCommentText;
    private SimpleUserProfile mAuthor;
    private String mCommentKey;
    private long mPostTime;
    /**
     * Nesting depth in the thread. addChildComment sets it to the parent's level + 1, so a comment
     * never attached as a child stays at 0 unless setLevel is called.
     */
    private int mLevel;
    private int mLikeItVotes;
    private int mHateItVotes;
    /**
     * Holds 0 when the JSON value is null.
     */
    private int mCurrentVote;
    /**
     * Color resource returned by getColorOnView when the like and hate counts are equal;
     * setDefaultColor replaces it.
     */
    private int mDefaultColor = R.color.white;
    private List<Comment> mChildren;
    /**
     * Holds all attachments in parse order. The image and video lists hold the same objects split
     * by type; each is created lazily and stays null while empty.
     */
    private List<CommentAttachment> mAttachments;
    private List<CommentAttachment> mImageAttachments;
    private List<CommentAttachment> mVideoAttachments;
    private long mUserAccountNumber;
    private Comment mParentComment;
    private boolean mIsDeleted;
    private Opinion mOpinion;
    /**
     * Comes from the PostCommentAction or from setOfflineId; the JSON constructor leaves it null.
     */
    private Long mOfflineId;

    /**
     * Used only by the createLocalComment factories, which fill the fields directly.
     */
    private Comment() {
    }

    public Comment(JsonObject jsonObject) {
        parseJson(jsonObject);
        // Deleted comments are skipped because parseJson leaves mCommentText unset for them; the
        // short-circuit keeps contains from running on null.
        if (!mIsDeleted && mCommentText.contains("<img")) {
            Matcher matcher = sImgPattern.matcher(mCommentText);
            // parseJson creates mAttachments only when the artifacts array is non-empty, so it may
            // still be null here.
            if (mAttachments == null) {
                mAttachments = new ArrayList<>();
            }
            // Each match becomes an attachment through createFromUrl, which fetches and decodes
            // the image to read its size. That work happens once per inline image, inside this
            // constructor.
            while (matcher.find()) {
                CommentAttachment imageAttachment = CommentAttachment.createFromUrl(matcher.group());
                mAttachments.add(imageAttachment);
                addImageAttachment(imageAttachment);
            }
            // The lazy pattern strips each img tag up to its first '>', so '<p>x<img src="a"></p>'
            // becomes '<p>x</p>'.
            mCommentText = mCommentText.replaceAll("<img.+?>", "");
        }
    }

    /**
     * The key set is chosen by whichever post id key is present; an object with neither leaves
     * every field at its default. For a deleted comment, only the deleted flag is read.
     */
    private void parseJson(JsonObject object) {
        int vote;
        int attachmentsSize;
        // PascalCase keys
        if (object.has("PostId")) {
            mIsDeleted = object.get("IsDeleted").getAsBoolean();
            if (!mIsDeleted) {
                // Gson's get returns null for a missing member, so every key read here without a
                // has check must be present in the object.
                mPostId = object.get("PostId").getAsString();
                mParentPostId = object.get("ParentPostId").getAsString();
                mCommentText = object.get("RawText").getAsString();
                // A JSON null comment key is stored as a Java null rather than passed to
                // getAsString.
                mCommentKey = object.get("CommentKey").isJsonNull() ? null : object.get("CommentKey").getAsString();
                mUserAccountNumber = object.get("UserAccountNumber").getAsLong();
                mAuthor = new SimpleUserProfile(object.get("UserProfile"));
                mPostTime = object.get("PostTimeStamp").getAsLong();
                mLikeItVotes = object.get("LikeItVotes").getAsInt();
                mHateItVotes = object.get("HateItVotes").getAsInt();
                vote = object.get("CurrentVote").isJsonNull() ? 0 : object.get("CurrentVote").getAsInt();
                mCurrentVote = vote;
                if (object.has("Artifacts") && object.get("Artifacts").isJsonArray()) {
                    JsonArray artifactsArray = object.get("Artifacts").getAsJsonArray();
                    attachmentsSize = artifactsArray.size();
                    if (attachmentsSize > 0) {
                        mAttachments = new ArrayList<>(attachmentsSize);
                        for (int i = 0; i < attachmentsSize; i++) {
                            JsonObject artifact = artifactsArray.get(i).getAsJsonObject();
                            CommentAttachment attachment = CommentAttachment.parseEmbedded(artifact);
                            mAttachments.add(attachment);
                            // parseEmbedded returns a CommentVideoAttachment when the artifact has
                            // video meta; anything else is filed as an image.
                            if (attachment instanceof CommentVideoAttachment) {
                                addVideoAttachment(attachment);
                            } else {
                                addImageAttachment(attachment);
                            }
                        }
                    }
                }
                if (object.has("Opinion") && object.get("Opinion").isJsonObject()) {
                    mOpinion = new Opinion(object.get("Opinion").getAsJsonObject());
                }
            }
            // camelCase keys
        } else if (object.has("postId")) {
            mIsDeleted = object.get("isDeleted").getAsBoolean();
            if (!mIsDeleted) {
                mPostId = object.get("postId").getAsString();
                mParentPostId = object.get("parentPostId").getAsString();
                mCommentText = object.get("rawText").getAsString();
                mCommentKey = object.get("commentKey").isJsonNull() ? null : object.get("commentKey").getAsString();
                mUserAccountNumber = object.get("userAccountNumber").getAsLong();
                mAuthor = new SimpleUserProfile(object.get("userProfile"));
                mPostTime = object.get("postTimeStamp").getAsLong();
                mLikeItVotes = object.get("likeItVotes").getAsInt();
                mHateItVotes = object.get("hateItVotes").getAsInt();
                vote = object.get("currentVote").isJsonNull() ? 0 : object.get("currentVote").getAsInt();
                mCurrentVote = vote;
                if (object.has("artifacts") && object.get("artifacts").isJsonArray()) {
                    JsonArray artifactsArray = object.get("artifacts").getAsJsonArray();
                    attachmentsSize = artifactsArray.size();
                    if (attachmentsSize > 0) {
                        mAttachments = new ArrayList<>(attachmentsSize);
                        for (int i = 0; i < attachmentsSize; i++) {
                            JsonObject artifact = artifactsArray.get(i).getAsJsonObject();
                            CommentAttachment attachment = CommentAttachment.parseEmbedded(artifact);
                            mAttachments.add(attachment);
                            if (attachment instanceof CommentVideoAttachment) {
                                addVideoAttachment(attachment);
                            } else {
                                addImageAttachment(attachment);
                            }
                        }
                    }
                }
                if (object.has("opinion") && object.get("opinion").isJsonObject()) {
                    mOpinion = new Opinion(object.get("opinion").getAsJsonObject());
                }
            }
        }
    }

    /**
     * Builds a comment from a queued offline post action. It keeps the action's id in mOfflineId
     * and only the parent's id, not a parent object.
     */
    public static Comment createLocalComment(Service service, PostCommentAction action) {
        Comment newComment = new Comment();
        newComment.mOfflineId = action.getId();
        newComment.mCommentText = action.getText();
        newComment.mParentPostId = action.getParentCommentId();
        UserInfo userInfo = service.getUserInfo();
        // Prefers the nickname from the user info and falls back to the service's display name
        // when no user info exists.
        String nickname = userInfo != null ? userInfo.getNickname() : service.getUserDisplayName();
        newComment.mAuthor = new SimpleUserProfile(nickname, service.getProfilePhotoUrl());
        newComment.mUserAccountNumber = service.getAccountNumber();
        // -1 equals NOT_POSTED.
        newComment.mPostTime = -1;
        return newComment;
    }

    /**
     * Builds a comment the user has just written, linked to its parent object. mPostId and
     * mParentPostId stay null. The attachments list is stored by reference, and the image and
     * video sublists are not filled from it.
     */
    public static Comment createLocalComment(Service service, String profilePhotoUrl, Comment parentComment, String text
            , Opinion opinion, ArrayList<CommentAttachment> attachments) {
        Comment newComment = new Comment();
        newComment.mParentComment = parentComment;
        newComment.mCommentText = text;
        newComment.mOpinion = opinion;
        newComment.mAttachments = attachments;
        UserInfo userInfo = service.getUserInfo();
        String nickname = userInfo != null ? userInfo.getNickname() : service.getUserDisplayName();
        newComment.mAuthor = new SimpleUserProfile(nickname, profilePhotoUrl);
        newComment.mUserAccountNumber = service.getAccountNumber();
        newComment.mPostTime = -1;
        return newComment;
    }

    private void addImageAttachment(CommentAttachment attachment) {
        if (mImageAttachments == null) {
            mImageAttachments = new LinkedList<>();
        }
        mImageAttachments.add(attachment);
    }

    private void addVideoAttachment(CommentAttachment attachment) {
        if (mVideoAttachments == null) {
            mVideoAttachments = new LinkedList<>();
        }
        mVideoAttachments.add(attachment);
    }

    /**
     * Replaces the text, opinion and attachment list. The image and video sublists and the vote
     * counts keep their earlier values.
     */
    public void edit(String text, Opinion opinion, ArrayList<CommentAttachment> attachments) {
        mCommentText = text;
        mOpinion = opinion;
        mAttachments = attachments;
    }

    public String getPostId() {
        return mPostId;
    }

    public String getParentPostId() {
        return mParentPostId;
    }

    public String getCommentText() {
        return mCommentText;
    }

    /**
     * Returns an empty string when there is no author profile, as for a deleted comment.
     */
    public String getAuthor() {
        return mAuthor != null ? mAuthor.nickname : "";
    }

    public long getPostTime() {
        return mPostTime;
    }

    public int getLikeItVotes() {
        return mLikeItVotes;
    }

    public int getHateItVotes() {
        return mHateItVotes;
    }

    public int getCurrentVote() {
        return mCurrentVote;
    }

    public void setDefaultColor(int colorResId) {
        mDefaultColor = colorResId;
    }

    /**
     * Deleted comments are grey. Otherwise the larger of the two counts picks the color: 5 likes
     * and 2 hates gives comment_like, and 3 and 3 gives the default color.
     */
    public int getColorOnView() {
        if (mIsDeleted) {
            return R.color.grey_9;
        }
        if (mLikeItVotes == mHateItVotes) {
            return mDefaultColor;
        }
        if (mLikeItVotes > mHateItVotes) {
            return R.color.comment_like;
        }
        return R.color.comment_hate;
    }

    /**
     * Expects at least three values, in the order like, hate, current vote.
     */
    public void updateVotes(int[] votes) {
        updateVotes(votes[0], votes[1], votes[2]);
    }

    public void updateVotes(int like, int hate, int vote) {
        mLikeItVotes = like;
        mHateItVotes = hate;
        mCurrentVote = vote;
    }

    public List<Comment> getChildren() {
        return mChildren;
    }

    public boolean hasChildComments() {
        return mChildren != null && mChildren.size() > 0;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public int getLevel() {
        return mLevel;
    }

    /**
     * The level is set only at attach time. A parent at level 1 gives this child level 2, and
     * children added to it later get level 3.
     */
    public void addChildComment(Comment childComment) {
        if (mChildren == null) {
            mChildren = new ArrayList<>();
        }
        childComment.setLevel(mLevel + 1);
        childComment.setParentComment(this);
        mChildren.add(childComment);
    }

    public List<CommentAttachment> getAttachments() {
        return mAttachments;
    }

    public List<CommentAttachment> getImageAttachments() {
        return mImageAttachments;
    }

    public List<CommentAttachment> getVideoAttachments() {
        return mVideoAttachments;
    }

    /**
     * Scans all attachments in order comparing file ids; returns false when there are none.
     */
    public boolean hasAttachment(String fileId) {
        if (mAttachments != null) {
            for (CommentAttachment attachment : mAttachments) {
                if (attachment.getFileId().equals(fileId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getAttachmentCount() {
        return mAttachments != null ? mAttachments.size() : 0;
    }

    public boolean hasAttachedImages() {
        return mImageAttachments != null && mImageAttachments.size() > 0;
    }

    public boolean hasAttachedVideos() {
        return mVideoAttachments != null && mVideoAttachments.size() > 0;
    }

    public boolean hasAttachments() {
        return mAttachments != null && mAttachments.size() > 0;
    }

    public long getUserAccountNumber() {
        return mUserAccountNumber;
    }

    public String getCommentKey() {
        return mCommentKey;
    }

    /**
     * Returns an empty string when there is no author profile.
     */
    public String getAvatarUrl() {
        return mAuthor != null ? mAuthor.photoUrl : "";
    }

    public void setParentComment(Comment parentComment) {
        this.mParentComment = parentComment;
    }

    public Comment getParentComment() {
        return mParentComment;
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }

    /**
     * Returns an empty string when there is no author profile.
     */
    public String getAuthorProfileName() {
        return mAuthor != null ? mAuthor.profileId : "";
    }

    public Opinion getOpinion() {
        return mOpinion;
    }

    public boolean isAuthorFollowed() {
        return mAuthor != null && mAuthor.isFollowedByCurrentUser;
    }

    public Long getOfflineId() {
        return mOfflineId;
    }

    public void setOfflineId(Long offlineId) {
        this.mOfflineId = offlineId;
    }
}
