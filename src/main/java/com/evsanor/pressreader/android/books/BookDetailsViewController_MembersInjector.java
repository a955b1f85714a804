/*
 * Dagger MembersInjector that fills the openBookHelper and viewModelProvider fields of
 * BookDetailsViewController from two Providers. injectMembers takes one value from each provider
 * and passes it to the static inject methods, which assign the fields directly. Calling a static
 * method on its own sets just that one field.
 */
package com.evsanor.pressreader.android.books;

import androidx.lifecycle.ViewModelProvider;

import com.evsanor.pressreader.android.mylibrary.OpenBookHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookDetailsViewController_MembersInjector implements MembersInjector<BookDetailsViewController> {
  private final Provider<OpenBookHelper> openBookHelperProvider;

  private final Provider<ViewModelProvider.Factory> viewModelProvider;

  public BookDetailsViewController_MembersInjector(Provider<OpenBookHelper> openBookHelperProvider,
      Provider<ViewModelProvider.Factory> viewModelProvider) {
    this.openBookHelperProvider = openBookHelperProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<BookDetailsViewController> create(
      Provider<OpenBookHelper> openBookHelperProvider,
      Provider<ViewModelProvider.Factory> viewModelProvider) {
    return new BookDetailsViewController_MembersInjector(openBookHelperProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(BookDetailsViewController instance) {
    // Provider.get() is called on every injection, so whether instances are shared depends on how
    // the providers are bound.
    injectOpenBookHelper(instance, openBookHelperProvider.get());
    injectViewModelProvider(instance, viewModelProvider.get());
  }

  public static void injectOpenBookHelper(BookDetailsViewController instance,
      OpenBookHelper openBookHelper) {
    // A direct field write, so the field cannot be private.
    instance.openBookHelper = openBookHelper;
  }

  public static void injectViewModelProvider(BookDetailsViewController instance,
      ViewModelProvider.Factory viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }
}
