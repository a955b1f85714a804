/*
 * Dagger members injector for ArticleVotePresenter: injectMembers takes a SocialDataService from
 * the provider and writes it into the presenter's mSocialService field. The static
 * injectMSocialService sets that field directly, without a provider. Whether each get returns a
 * new or a shared service depends on how the binding is provided.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import com.evsanor.pressreader.android.reading.nativeflow.dataservice.SocialDataService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArticleVotePresenter_MembersInjector implements MembersInjector<ArticleVotePresenter> {
  private final Provider<SocialDataService> mSocialServiceProvider;

  public ArticleVotePresenter_MembersInjector(Provider<SocialDataService> mSocialServiceProvider) {
    this.mSocialServiceProvider = mSocialServiceProvider;
  }

  public static MembersInjector<ArticleVotePresenter> create(
      Provider<SocialDataService> mSocialServiceProvider) {
    return new ArticleVotePresenter_MembersInjector(mSocialServiceProvider);
  }

  @Override
  public void injectMembers(ArticleVotePresenter instance) {
    injectMSocialService(instance, mSocialServiceProvider.get());
  }

  public static void injectMSocialService(ArticleVotePresenter instance, SocialDataService mSocialService) {
    instance.mSocialService = mSocialService;
  }
}
