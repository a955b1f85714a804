/*
 * Supplies a CreatePostPresenterImpl with its PostsDataService. injectMembers pulls one value from
 * the Provider per call and passes it to the static injectMPostsService, which assigns the
 * presenter's field.
 */
package com.evsanor.pressreader.android.posts;

import com.evsanor.pressreader.android.reading.nativeflow.dataservice.PostsDataService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreatePostPresenterImpl_MembersInjector implements MembersInjector<CreatePostPresenterImpl> {
  private final Provider<PostsDataService> mPostsServiceProvider;

  public CreatePostPresenterImpl_MembersInjector(Provider<PostsDataService> mPostsServiceProvider) {
    this.mPostsServiceProvider = mPostsServiceProvider;
  }

  public static MembersInjector<CreatePostPresenterImpl> create(
      Provider<PostsDataService> mPostsServiceProvider) {
    return new CreatePostPresenterImpl_MembersInjector(mPostsServiceProvider);
  }

  @Override
  public void injectMembers(CreatePostPresenterImpl instance) {
    injectMPostsService(instance, mPostsServiceProvider.get());
  }

  public static void injectMPostsService(CreatePostPresenterImpl instance,
      PostsDataService mPostsService) {
    // Assigns the field directly, which is why mPostsService is package-visible rather than
    // private. The presenter's constructor relies on this running before any load or save.
    instance.mPostsService = mPostsService;
  }
}
