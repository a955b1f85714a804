/*
 * Fills two fields of an ArticleViewController, its ViewModelProvider.Factory and its
 * AdvertisementFramework, from two providers held since construction. injectMembers pulls one
 * value from each provider and passes it to a static setter that assigns the matching field
 * directly. The setters can also be called on their own.
 */
package com.evsanor.pressreader.android.viewcontroller;

import androidx.lifecycle.ViewModelProvider;

import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.AdvertisementFramework;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A {@link MembersInjector} for {@link ArticleViewController}
 */
public final class ArticleViewController_MembersInjector implements MembersInjector<ArticleViewController> {
  private final Provider<ViewModelProvider.Factory> viewModelProvider;

  private final Provider<AdvertisementFramework> mAdvertisementFrameworkProvider;

  public ArticleViewController_MembersInjector(Provider<ViewModelProvider.Factory> viewModelProvider,
      Provider<AdvertisementFramework> mAdvertisementFrameworkProvider) {
    this.viewModelProvider = viewModelProvider;
    this.mAdvertisementFrameworkProvider = mAdvertisementFrameworkProvider;
  }

  /**
   * Same as calling the constructor; the argument order must match, with the view model factory
   * provider first.
   */
  public static MembersInjector<ArticleViewController> create(
      Provider<ViewModelProvider.Factory> viewModelProvider,
      Provider<AdvertisementFramework> mAdvertisementFrameworkProvider) {
    return new ArticleViewController_MembersInjector(viewModelProvider, mAdvertisementFrameworkProvider);
  }

  @Override
  public void injectMembers(ArticleViewController instance) {
    // The factory is set before the advertisement framework, and each provider's get runs once per
    // call. If the second get throws, the controller keeps the factory but has no advertisement
    // framework.
    injectViewModelProvider(instance, viewModelProvider.get());
    injectMAdvertisementFramework(instance, mAdvertisementFrameworkProvider.get());
  }

  public static void injectViewModelProvider(ArticleViewController instance,
      ViewModelProvider.Factory viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }

  public static void injectMAdvertisementFramework(ArticleViewController instance,
      AdvertisementFramework mAdvertisementFramework) {
    instance.mAdvertisementFramework = mAdvertisementFramework;
  }
}
