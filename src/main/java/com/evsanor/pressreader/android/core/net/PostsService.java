/*
 * Sends and loads the user's posts on the v1/posts endpoints, with Gson converting Post to and
 * from JSON. publish POSTs a post, and saveDraft PUTs one to the fixed draft path. loadDraft and
 * loadPost GET a post and map it back with Gson. delete issues a DELETE. Writes discard the reply
 * and only signal completion or error.
 */
package com.evsanor.pressreader.android.core.net;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.posts.model.Post;
import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The user's posts: the draft being written, publishing it, loading and deleting a post.
 */
public class PostsService {

    /**
     * Gson turns the Post's fields into a JSON object; a new Gson instance is made for every call.
     */
    public static Completable publish(Service service, Post post) {
        return new JsonRequestHelper(service, "v1/posts")
                .setRequestBody(new Gson().toJsonTree(post).getAsJsonObject())
                .post()
                .ignoreElement();
    }

    public static Completable saveDraft(Service service, Post post) {
        return new JsonRequestHelper(service, "v1/posts/draft")
                .setRequestBody(new Gson().toJsonTree(post).getAsJsonObject())
                .put()
                .ignoreElement();
    }

    public static Single<Post> loadDraft(Service service) {
        return new JsonRequestHelper(service, "v1/posts/draft")
                .get()
                .map(json -> new Gson().fromJson(json, Post.class));
    }

    public static Single<Post> loadPost(Service service, String postId) {
        return new JsonRequestHelper(service, String.format("v1/posts/%s", postId))
                .get()
                .map(json -> new Gson().fromJson(json, Post.class));
    }

    public static Completable delete(Service service, String postId) {
        return new JsonRequestHelper(service, String.format("v1/posts/%s", postId))
                .delete()
                .ignoreElement();
    }
}
