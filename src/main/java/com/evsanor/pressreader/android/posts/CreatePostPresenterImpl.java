/*
 * Backs the post editor. It loads a draft or an existing post into mPost and binds it to the view.
 * On save or publish it first copies the editor's title and paragraphs into mPost, then sends
 * mPost through the injected PostsDataService. Load, save and publish subscriptions are all added
 * to the inherited mSubscription. Load and publish results are observed on the Android main
 * thread, so the view is called there. mPost is the shared state: savePost does nothing until a
 * load has set it, while publishPost creates it when it is absent. The image and video methods
 * return Singles for the caller to subscribe to and leave mPost alone.
 */
package com.evsanor.pressreader.android.posts;

import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.net.ImageServerUploadService;
import com.evsanor.pressreader.android.core.net.PostsService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.posts.model.Post;
import com.evsanor.pressreader.android.posts.model.PostModel;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.PostsDataService;
import com.evsanor.pressreader.android.reading.nativeflow.videohosting.VideoInfo;
import com.evsanor.pressreader.android.reading.nativeflow.videohosting.VideoResolver;
import com.evsanor.pressreader.android.utils.multipart.MultipartUtility;
import com.evsanor.pressreader.android.view.presenter.SubscribablePresenter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;

public class CreatePostPresenterImpl extends SubscribablePresenter implements CreatePostPresenter {

    /**
     * Filled by the inject call in the constructor and null before that call.
     */
    @Inject
    PostsDataService mPostsService;

    private CreatePostView mView;

    /**
     * The post being edited. It stays null until a load succeeds or publishPost runs, and savePost
     * relies on that null state.
     */
    private Post mPost;

    public CreatePostPresenterImpl(CreatePostView view) {
        // Injection must happen before any method uses mPostsService, so it runs first.
        ServiceLocator.getInstance().getServiceComponent().inject(this);
        mView = view;
    }

    @Override
    public void loadDraft() {
        mView.showProgress();

        this.mSubscription.add(
                this.mPostsService.loadDraft(
                        ServiceLocator.getInstance().getServiceManager().getPrimaryService())
                        // No local draft yet is not a failure: the editor opens empty.
                        .onErrorResumeNext(e -> e instanceof FileNotFoundException ? Single.just(new Post()) : Single.error(e))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(post -> {
                            // When there is no draft, a FileNotFoundException arrives here as an
                            // empty Post. mPost then becomes non-null, so later autosaves are
                            // allowed.
                            mPost = post;
                            mView.bindModel(post);
                            mView.hideProgress();
                        }, e -> {
                            // Any other load error hides progress and shows the exception message.
                            // mPost keeps its previous value.
                            e.printStackTrace();
                            mView.hideProgress();
                            mView.showError(e.getMessage());
                        }));
    }

    public void loadPost(String postId) {
        // Without a network this returns silently: no progress, no error, and mPost is unchanged.
        if (NetworkConnectionManager.isNetworkAvailable()) {
            mView.showProgress();

            this.mSubscription.add(
                    PostsService.loadPost(
                            ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                            postId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(post -> {
                                mPost = post;
                                mView.bindModel(post);
                                mView.hideProgress();
                            }, e -> {
                                e.printStackTrace();
                                mView.hideProgress();
                                mView.showError(e.getMessage());
                            })
            );
        }
    }

    @Override
    public void publishPost(PostModel.Title title, List<PostModel.Paragraph> paragraphs) {
        updateModel(title, paragraphs);
        // The check runs after updateModel, so it judges what the editor holds now. For example, a
        // blank title plus one image paragraph with an image id counts as not empty and gets
        // published.
        if (mPost.isEmpty()) {
            mView.showError(ServiceLocator.getInstance().getContext()
                    .getString(com.evsanor.pressreader.android.R.string.error_post_empty));
            return;
        }

        mView.showProgress();

        mSubscription.add(
                this.mPostsService.publish(
                        ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                        mPost)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            mView.hideProgress();
                            mView.published();
                            // The flag is set only after the server call succeeds, so later
                            // savePost calls stop sending drafts. If publishing fails, the flag
                            // stays false and autosave continues.
                            mPost.setPublished(true);
                        }, e -> {
                            e.printStackTrace();
                            mView.hideProgress();
                            mView.showError(e.getMessage());
                        }));
    }

    /**
     * Creates the Post and its Content when missing, so publish works even if no load has finished
     * yet.
     */
    private void updateModel(PostModel.Title title, List<PostModel.Paragraph> paragraphs) {
        if (mPost == null) {
            mPost = new Post();
        }
        if (mPost.getContent() == null) {
            mPost.setContent(new PostModel.Content());
        }
        mPost.getContent().setTitle(title);
        mPost.getContent().setParagraphs(paragraphs);
    }

    @Override
    public void savePost(PostModel.Title title, List<PostModel.Paragraph> paragraphs) {
        // Nothing was loaded, so the editor holds nothing and saving would overwrite the draft.
        if (mPost == null) {
            return;
        }
        updateModel(title, paragraphs);
        // updateModel has already run, so a published post still picks up the latest edits in
        // memory. Only the draft upload is skipped.
        if (mPost.isPublished()) {
            return; // do not update published posts automatically
        }

        // onErrorComplete drops save failures, and no view call is made, so a failed autosave
        // shows nothing on screen.
        mSubscription.add(
                this.mPostsService.saveDraft(
                        ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                        mPost)
                        .onErrorComplete()
                        .subscribe());

    }

    @Override
    public Single<PostModel.Paragraph> uploadImage(InputStream stream, MultipartUtility.UploadListener listener) {
        // Sends the stream as image/jpeg under the "article-images" name and passes the listener
        // through to the upload.
        return ImageServerUploadService.upload(
                ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                "article-images",
                "image/jpeg",
                stream,
                listener
        ).map(s -> {
            // The string the upload emits becomes the image id, which is the field
            // isEmptyParagraph checks for image paragraphs.
            PostModel.Paragraph paragraph = Post.createImageParagraph();
            paragraph.setImageId(s);
            return paragraph;
        });
    }

    @Override
    public Single<PostModel.Paragraph> addVideo(String videoUrl) {
        // Resolution and mapping are set to subscribe on the io scheduler. No observeOn is applied
        // here, so callers switch threads themselves before touching views.
        return VideoResolver.resolve(videoUrl)
                .map(new Function<VideoInfo, PostModel.Paragraph>() {
                    @Override
                    public PostModel.Paragraph apply(VideoInfo videoInfo) throws Exception {
                        if (videoInfo == null) {
                            return null;
                        }
                        // The full URL set below is the field that makes a video paragraph count
                        // as non-empty.
                        PostModel.Paragraph paragraph = Post.createVideoParagraph();
                        paragraph.setCaption(videoInfo.title);
                        paragraph.setThumbnail(videoInfo.previewUrl);
                        paragraph.setWidth(videoInfo.width);
                        paragraph.setHeight(videoInfo.height);
                        paragraph.setUrl(videoInfo.fullUrl);
                        return paragraph;
                    }
                }).subscribeOn(Schedulers.io());

    }
}
