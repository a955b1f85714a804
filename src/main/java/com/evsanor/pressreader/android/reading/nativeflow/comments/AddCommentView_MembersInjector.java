/*
 * Fills the two injected fields of AddCommentView. Each field has one Provider, and injectMembers
 * calls get on each and writes the value straight into the field. That direct write is why those
 * fields are package-private rather than private. The static inject methods let a caller set a
 * single field without building an injector.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CommentDataService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddCommentView_MembersInjector implements MembersInjector<AddCommentView> {
  private final Provider<CommentDataService> mCommentServiceProvider;

  private final Provider<AppConfiguration> mAppConfigurationProvider;

  public AddCommentView_MembersInjector(
      Provider<CommentDataService> mCommentServiceProvider,
      Provider<AppConfiguration> mAppConfigurationProvider) {
    this.mCommentServiceProvider = mCommentServiceProvider;
    this.mAppConfigurationProvider = mAppConfigurationProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the same two providers in the same order.
   */
  public static MembersInjector<AddCommentView> create(
      Provider<CommentDataService> mCommentServiceProvider,
      Provider<AppConfiguration> mAppConfigurationProvider) {
    return new AddCommentView_MembersInjector(mCommentServiceProvider, mAppConfigurationProvider);
  }

  @Override
  public void injectMembers(AddCommentView instance) {
    // The comment service is written first, then the configuration. Both are in place once this
    // returns, which the AddCommentView constructor relies on when it reads the configuration
    // right after injection.
    injectMCommentService(instance, mCommentServiceProvider.get());
    injectMAppConfiguration(instance, mAppConfigurationProvider.get());
  }

  public static void injectMCommentService(
      AddCommentView instance, CommentDataService mCommentService) {
    instance.mCommentService = mCommentService;
  }

  public static void injectMAppConfiguration(
      AddCommentView instance, AppConfiguration mAppConfiguration) {
    instance.mAppConfiguration = mAppConfiguration;
  }
}
