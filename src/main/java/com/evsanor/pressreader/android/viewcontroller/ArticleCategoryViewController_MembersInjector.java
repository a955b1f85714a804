/*
 * Supplies an ArticleCategoryViewController with its ViewModelProvider.Factory. The provider is
 * stored at construction or through create, and each injectMembers call asks it for a factory and
 * writes that into the controller's viewModelProvider field.
 */
package com.evsanor.pressreader.android.viewcontroller;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A {@link MembersInjector} for {@link ArticleCategoryViewController}
 */
public final class ArticleCategoryViewController_MembersInjector implements MembersInjector<ArticleCategoryViewController> {
  private final Provider<ViewModelProvider.Factory> viewModelProvider;

  public ArticleCategoryViewController_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<ArticleCategoryViewController> create(
      Provider<ViewModelProvider.Factory> viewModelProvider) {
    return new ArticleCategoryViewController_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(ArticleCategoryViewController instance) {
    // get is called on every injection, so whether controllers share one factory depends on how
    // the provider is scoped.
    injectViewModelProvider(instance, viewModelProvider.get());
  }

  public static void injectViewModelProvider(ArticleCategoryViewController instance,
      ViewModelProvider.Factory viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }
}
