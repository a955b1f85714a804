/*
 * Sets PublicationsListView's openBookHelper field. injectMembers takes a value from the provider
 * on each call and passes it to the static injectOpenBookHelper, which assigns the field directly,
 * so the field must be visible to this class.
 */
package com.evsanor.pressreader.android.publications.view;

import com.evsanor.pressreader.android.mylibrary.OpenBookHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields of {@link PublicationsListView}, in the form Dagger generates.
 */
public final class PublicationsListView_MembersInjector implements MembersInjector<PublicationsListView> {
  private final Provider<OpenBookHelper> openBookHelperProvider;

  public PublicationsListView_MembersInjector(Provider<OpenBookHelper> openBookHelperProvider) {
    this.openBookHelperProvider = openBookHelperProvider;
  }

  public static MembersInjector<PublicationsListView> create(Provider<OpenBookHelper> openBookHelperProvider) {
    return new PublicationsListView_MembersInjector(openBookHelperProvider);
  }

  @Override
  public void injectMembers(PublicationsListView instance) {
    injectOpenBookHelper(instance, openBookHelperProvider.get());
  }

  public static void injectOpenBookHelper(PublicationsListView instance, OpenBookHelper openBookHelper) {
    // This is a plain field write, so each injection run replaces whatever helper the view held
    // before.
    instance.openBookHelper = openBookHelper;
  }
}
