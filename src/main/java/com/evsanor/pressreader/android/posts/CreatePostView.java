/*
 * Screen callbacks the post presenter drives: progress, errors, binding a loaded Post, and publish
 * success.
 */
package com.evsanor.pressreader.android.posts;

import com.evsanor.pressreader.android.posts.model.Post;

public interface CreatePostView {

    void showProgress();

    void hideProgress();

    void showError(String message);

    void finish();

    void published();

    void bindModel(Post post);
}
