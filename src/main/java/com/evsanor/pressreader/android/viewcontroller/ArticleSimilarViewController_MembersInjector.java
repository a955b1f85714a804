/*
 * Gives an ArticleSimilarViewController its ViewModelProvider.Factory. create and the constructor
 * both just keep the provider, and injectMembers fetches a factory from it and stores it in the
 * controller's viewModelProvider field through the static setter.
 */
package com.evsanor.pressreader.android.viewcontroller;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A {@link MembersInjector} for {@link ArticleSimilarViewController}
 */
public final class ArticleSimilarViewController_MembersInjector implements MembersInjector<ArticleSimilarViewController> {
  private final Provider<ViewModelProvider.Factory> viewModelProvider;

  public ArticleSimilarViewController_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<ArticleSimilarViewController> create(
      Provider<ViewModelProvider.Factory> viewModelProvider) {
    return new ArticleSimilarViewController_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(ArticleSimilarViewController instance) {
    injectViewModelProvider(instance, viewModelProvider.get());
  }

  /**
   * Static, so the field can be assigned directly with any factory, including one not taken from
   * the provider; the value is written as given.
   */
  public static void injectViewModelProvider(ArticleSimilarViewController instance,
      ViewModelProvider.Factory viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }
}
