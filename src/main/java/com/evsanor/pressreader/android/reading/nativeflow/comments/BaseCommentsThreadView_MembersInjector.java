/*
 * Sets the injected mCommentsService field of a BaseCommentsThreadView from a Provider of
 * CommentDataService. injectMembers asks the provider for a value on each call and passes it to
 * the static injectMCommentsService. That method assigns the field directly, which works because
 * the field is package-private and both classes share a package.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CommentDataService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseCommentsThreadView_MembersInjector implements MembersInjector<BaseCommentsThreadView> {
  private final Provider<CommentDataService> mCommentsServiceProvider;

  public BaseCommentsThreadView_MembersInjector(Provider<CommentDataService> mCommentsServiceProvider) {
    this.mCommentsServiceProvider = mCommentsServiceProvider;
  }

  public static MembersInjector<BaseCommentsThreadView> create(
      Provider<CommentDataService> mCommentsServiceProvider) {
    return new BaseCommentsThreadView_MembersInjector(mCommentsServiceProvider);
  }

  @Override
  public void injectMembers(BaseCommentsThreadView instance) {
    injectMCommentsService(instance, mCommentsServiceProvider.get());
  }

  public static void injectMCommentsService(BaseCommentsThreadView instance,
      CommentDataService mCommentsService) {
    instance.mCommentsService = mCommentsService;
  }
}
