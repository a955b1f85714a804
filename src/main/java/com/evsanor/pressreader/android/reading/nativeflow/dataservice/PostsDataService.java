/*
 * Publishes or saves a single post draft, keeping a copy in a private file and two user-setting
 * flags that record what was done while offline. Publishing online deletes the file and clears
 * both flags. Saving online writes the file and clears both flags. Offline, both calls write the
 * file: publish sets the post-offline flag, while save sets the save-draft flag and clears
 * post-offline.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dataservice;

import android.content.Context;

import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.PostsService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.posts.model.Post;
import com.evsanor.pressreader.android.utils.file.FileUtil;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PostsDataService {

    private static final String POST_DRAFT_CACHE = "post_draft_cache";

    @Inject
    public PostsDataService() {

    }

    public Completable publish(Service service, Post post) {
        if (NetworkConnectionManager.isNetworkAvailable()) {
            return PostsService.publish(service, post)
                    .doOnComplete(() -> {
                        Context context = ServiceLocator.getInstance().getContext();
                        context.deleteFile(POST_DRAFT_CACHE);
                        resetOfflineAction();
                    });
        } else {
            return Completable.fromAction(() -> {
                saveDraft(post);
                ServiceLocator.getInstance().getUserSettings().setPostOffline(true);
            });
        }
    }

    private void resetOfflineAction() {
        ServiceLocator.getInstance().getUserSettings().setSaveOfflinePostDraft(false);
        ServiceLocator.getInstance().getUserSettings().setPostOffline(false);
    }

    public Completable saveDraft(Service service, Post post) {
        if (NetworkConnectionManager.isNetworkAvailable()) {
            return PostsService.saveDraft(service, post)
                    .doOnComplete(() -> {
                        // The local copy is refreshed even after a successful server save, so it
                        // matches what the server has.
                        saveDraft(post);
                        resetOfflineAction();
                    });
        } else {
            return Completable.fromAction(() -> {
                saveDraft(post);
                ServiceLocator.getInstance().getUserSettings().setSaveOfflinePostDraft(true);
                ServiceLocator.getInstance().getUserSettings().setPostOffline(false);
            });
        }
    }

    public Single<Post> loadDraft(Service service) {
        if (NetworkConnectionManager.isNetworkAvailable()) {
            return PostsService.loadDraft(service);
        } else {
            // Offline, the draft comes from the file. If none was ever saved, openFileInput makes
            // the Single fail.
            return loadLocalDraft();
        }
    }

    public Single<Post> loadLocalDraft() {
        return loadDraft()
                .map(json -> new Gson().fromJson(json, Post.class));
    }

    /**
     * Overwrites any earlier draft with the post serialized by Gson.
     */
    private void saveDraft(Post post) throws IOException {
        Context context = ServiceLocator.getInstance().getContext();
        FileOutputStream outputStream = context.openFileOutput(POST_DRAFT_CACHE, Context.MODE_PRIVATE);
        outputStream.write(new Gson().toJson(post).getBytes());
        outputStream.close();
    }

    private Single<String> loadDraft() {
        return Single.fromCallable(() -> {
            Context context = ServiceLocator.getInstance().getContext();
            StringBuilder stringBuilder = FileUtil.readStream(context.openFileInput(POST_DRAFT_CACHE));
            return stringBuilder.toString();
        });
    }
}
