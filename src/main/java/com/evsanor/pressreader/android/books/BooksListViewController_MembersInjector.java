/*
 * Dagger MembersInjector that sets BooksListViewController's viewModel field. injectMembers takes
 * one BooksListViewModel from the provider and assigns it through the static injectViewModel
 * method.
 */
package com.evsanor.pressreader.android.books;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BooksListViewController_MembersInjector implements MembersInjector<BooksListViewController> {
  private final Provider<BooksListViewModel> viewModelProvider;

  public BooksListViewController_MembersInjector(
      Provider<BooksListViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<BooksListViewController> create(
      Provider<BooksListViewModel> viewModelProvider) {
    return new BooksListViewController_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(BooksListViewController instance) {
    // The provider is queried on each injection, so each injected controller gets whatever the
    // provider returns at that moment.
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(BooksListViewController instance,
      BooksListViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
