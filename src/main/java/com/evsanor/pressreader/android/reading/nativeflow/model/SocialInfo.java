/*
 * Models a user's social activity on an article, built from either of two JSON shapes: the
 * social-info object read by the private constructor through parse, or a metadata object read by
 * parseFromMeta. The result holds at most one own post, one other-user post, a bookmarks group or
 * a voting flag, and getters expose whichever were set. Nested ArticleBookmarks collects bookmarks
 * that carry a comment, plus every label name, and Bookmark holds one bookmark's author and
 * comment text. Instances are read-only after parsing.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.logger.Timber;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SocialInfo {

    /**
     * Set only when UserPosts is non-empty; it then excludes all the other fields.
     */
    private Comment mArticlePost;
    private ArticleBookmarks mArticleBookmarks;
    private boolean mHasVoting;
    private Comment mOtherUserPost;

    private SocialInfo() {

    }

    /**
     * The user's own post wins outright, and bookmarks outrank votes. For example, empty UserPosts
     * with 2 bookmarks and 1 vote sets the bookmarks but leaves mHasVoting false, and
     * OtherUserPosts is still read either way. Only the first element of each posts array is kept.
     */
    private SocialInfo(JsonElement jsonElement) {

        JsonObject jsonObject = jsonElement.getAsJsonObject();
        JsonElement articlePostsJson = jsonObject.get("UserPosts");
        JsonElement bookmarksJson = jsonObject.get("Bookmarks");
        JsonElement votesJson = jsonObject.get("Votes");
        JsonElement otherPostsJson = jsonObject.get("OtherUserPosts");

        if (articlePostsJson != null && !articlePostsJson.isJsonNull()
                && articlePostsJson.getAsJsonArray().size() > 0) {

            mArticlePost = new Comment(articlePostsJson.getAsJsonArray().get(0).getAsJsonObject());
        } else {

            if (bookmarksJson != null && !bookmarksJson.isJsonNull() && bookmarksJson.getAsJsonArray().size() > 0)
                mArticleBookmarks =
                        new ArticleBookmarks(bookmarksJson);
            else if (votesJson != null && !votesJson.isJsonNull() && votesJson.getAsJsonArray().size() > 0)
                mHasVoting = true;

            if (otherPostsJson != null && !otherPostsJson.isJsonNull() && otherPostsJson.getAsJsonArray().size() > 0)
                mOtherUserPost = new Comment(otherPostsJson.getAsJsonArray().get(0).getAsJsonObject());
        }
    }

    public Comment getArticlePost() {

        return mArticlePost;
    }

    public ArticleBookmarks getArticleBookmarks() {

        return mArticleBookmarks;
    }

    public boolean hasVoting() {

        return mHasVoting;
    }

    public Comment getOtherUserPost() {

        return mOtherUserPost;
    }

    /**
     * Any exception from a malformed object, such as a non-array where an array is expected, is
     * logged and turned into a null result, so callers must null-check.
     */
    public static SocialInfo parse(JsonElement jsonElement) {

        try {
            return new SocialInfo(jsonElement);
        } catch (Exception e) {
            Timber.e("SocialInfo Parse", e);
            return null;
        }
    }

    /**
     * Comments take priority over the vote. The first comment becomes the own post when its author
     * equals userName and the other-user post otherwise. Without comments, a non-zero vote gives
     * an instance with only voting set. An empty comments array with a vote of 0 or no vote
     * returns null.
     */
    public static SocialInfo parseFromMeta(JsonElement jsonElement, String userName) {

        JsonObject jsonObject = jsonElement.getAsJsonObject();
        JsonElement commentsJson = jsonObject.get("comments");
        JsonElement voteJson = jsonObject.get("vote");
        if (commentsJson != null && !commentsJson.isJsonNull()
                && commentsJson.getAsJsonArray().size() > 0) {

            SocialInfo socialInfo = new SocialInfo();
            final Comment comment = new Comment(commentsJson.getAsJsonArray().get(0).getAsJsonObject());
            if (comment.getAuthor().equals(userName)) {
                socialInfo.mArticlePost = comment;
            } else {
                socialInfo.mOtherUserPost = comment;
            }
            return socialInfo;
        } else if (voteJson != null && !voteJson.isJsonNull()) {

            int vote = voteJson.getAsInt();
            if (vote != 0) {
                SocialInfo socialInfo = new SocialInfo();
                socialInfo.mHasVoting = true;
                return socialInfo;
            }
        }

        return null;
    }

    /**
     * Inner, non-static class, so each instance is tied to its enclosing SocialInfo.
     */
    public class ArticleBookmarks {

        private List<Bookmark> mBookmarks;
        private Set<String> mCollections;

        /**
         * bookmarksJson must be a JSON array, since the loop calls getAsJsonArray whatever the
         * isJsonArray check found. Label names come from every bookmark, but only bookmarks whose
         * Comment is not JSON null become entries. For example, three bookmarks labelled A, A and
         * B, one with a null Comment, give collections {A, B} and two bookmarks.
         */
        public ArticleBookmarks(JsonElement bookmarksJson) {

            if (bookmarksJson.isJsonArray()) {

                mBookmarks = new ArrayList<>();
                mCollections = new HashSet<>();
            }
            for (JsonElement bookmarkJson : bookmarksJson.getAsJsonArray()) {
                JsonObject bookmarkObj = bookmarkJson.getAsJsonObject();
                JsonElement labels = bookmarkObj.get("Labels");
                if (labels != null && labels.isJsonArray()) {
                    for (JsonElement labelJson : labels.getAsJsonArray()) {

                        JsonObject labelObj = labelJson.getAsJsonObject();
                        String name = labelObj.get("Name").getAsString();

                        mCollections.add(name);
                    }
                }
                if (!bookmarkObj.get("Comment").isJsonNull())
                    mBookmarks.add(new Bookmark(bookmarkObj));
            }
        }

        public Bookmark getFirstBookmark() {

            // Returns null rather than throwing when no bookmark had a comment.
            return hasBookmarks() ? mBookmarks.get(0) : null;
        }

        public boolean hasBookmarks() {

            return mBookmarks != null && mBookmarks.size() > 0;
        }

        public List<Bookmark> getBookmarks() {

            return mBookmarks;
        }

        public Set<String> getCollections() {

            return mCollections;
        }

        public class Bookmark {

            private String mAuthorNickname;
            private String mAuthorPhotoUrl;
            private String mCommentText;

            /**
             * Needs UserProfile with Nickname and PhotoUrl, plus a Comment string.
             */
            Bookmark(JsonObject jsonObject) {

                JsonObject userProfileObj = jsonObject.get("UserProfile").getAsJsonObject();
                mAuthorNickname = userProfileObj.get("Nickname").getAsString();
                mAuthorPhotoUrl = userProfileObj.get("PhotoUrl").getAsString();
                mCommentText = jsonObject.get("Comment").getAsString();
            }

            public String getAuthorNickname() {

                return mAuthorNickname;
            }

            public String getAuthorPhotoUrl() {

                return mAuthorPhotoUrl;
            }

            public String getCommentText() {

                return mCommentText;
            }
        }
    }
}
