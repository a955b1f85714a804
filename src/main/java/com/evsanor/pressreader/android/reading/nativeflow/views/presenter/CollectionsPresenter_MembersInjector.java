/*
 * Dagger members injector for CollectionsPresenter. Each injectMembers call takes a
 * CollectionsDataService from the provider and writes it into the presenter's package-private
 * field. It must stay in the presenter's package because that field is not public.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.presenter;

import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CollectionsDataService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects CollectionsPresenter.mCollectionsService into an existing presenter.
 */
public final class CollectionsPresenter_MembersInjector implements MembersInjector<CollectionsPresenter> {
  private final Provider<CollectionsDataService> mCollectionsServiceProvider;

  public CollectionsPresenter_MembersInjector(Provider<CollectionsDataService> mCollectionsServiceProvider) {
    this.mCollectionsServiceProvider = mCollectionsServiceProvider;
  }

  public static MembersInjector<CollectionsPresenter> create(Provider<CollectionsDataService> mCollectionsServiceProvider) {
    return new CollectionsPresenter_MembersInjector(mCollectionsServiceProvider);
  }

  @Override
  public void injectMembers(CollectionsPresenter instance) {
    // The provider is asked once per injected presenter; whether instances are shared depends on
    // how the binding is scoped.
    injectMCollectionsService(instance, mCollectionsServiceProvider.get());
  }

  /**
   * Static, so a component can inject a service it already holds without building an injector.
   */
  public static void injectMCollectionsService(CollectionsPresenter instance, CollectionsDataService mCollectionsService) {
    instance.mCollectionsService = mCollectionsService;
  }
}
