/*
 * Defines the contract between the post editor screen and its logic. Save and publish take the
 * editor's current title and paragraphs, and the two load methods fill the editor. uploadImage and
 * addVideo each return a Single that yields a paragraph ready to insert.
 */
package com.evsanor.pressreader.android.posts;

import com.evsanor.pressreader.android.posts.model.PostModel;
import com.evsanor.pressreader.android.utils.multipart.MultipartUtility;
import com.evsanor.pressreader.android.view.presenter.ISubscribablePresenter;

import io.reactivex.Single;

import java.io.InputStream;
import java.util.List;

public interface CreatePostPresenter extends ISubscribablePresenter {

    void savePost(PostModel.Title title, List<PostModel.Paragraph> paragraphs);

    void publishPost(PostModel.Title title, List<PostModel.Paragraph> paragraphs);

    void loadDraft();

    void loadPost(String post);

    Single<PostModel.Paragraph> uploadImage(InputStream bitmap, MultipartUtility.UploadListener listener);

    Single<PostModel.Paragraph> addVideo(String videoUrl);
}
