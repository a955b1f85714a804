/*
 * Copies three dependencies into a ProfileDataProvider's fields: a layout manager, a collections
 * data service and a user data service. The injector keeps one Provider per field. Each call to
 * injectMembers asks every provider for a value once, in the order layout manager, collections
 * service, user data service. Each value goes to a static setter that assigns the field directly,
 * so those fields must be visible from this package. The static setters can also be called on
 * their own to set a single field without going through the providers.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters;

import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CollectionsDataService;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.UserDataService;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class ProfileDataProvider_MembersInjector implements MembersInjector<ProfileDataProvider> {
    private final Provider<ArticlePreviewLayoutManager> mLayoutManagerProvider;

    private final Provider<CollectionsDataService> mCollectionsServiceProvider;

    private final Provider<UserDataService> mUserDataServiceProvider;

    public ProfileDataProvider_MembersInjector(Provider<ArticlePreviewLayoutManager> layoutManagerProvider, Provider<CollectionsDataService> mCollectionsServiceProvider, Provider<UserDataService> mUserDataServiceProvider) {
        this.mLayoutManagerProvider = layoutManagerProvider;
        this.mCollectionsServiceProvider = mCollectionsServiceProvider;
        this.mUserDataServiceProvider = mUserDataServiceProvider;
    }

    /**
     * Does the same as the constructor. The providers are only stored here, not called, so no
     * dependency is obtained until injectMembers runs.
     */
    public static MembersInjector<ProfileDataProvider> create(Provider<ArticlePreviewLayoutManager> layoutManagerProvider, Provider<CollectionsDataService> mCollectionsServiceProvider, Provider<UserDataService> mUserDataServiceProvider) {
        return new ProfileDataProvider_MembersInjector(layoutManagerProvider, mCollectionsServiceProvider, mUserDataServiceProvider);
    }

    @Override
    public void injectMembers(ProfileDataProvider instance) {
        // get() is called on every injection, so whether two injected instances share an object
        // depends on how each Provider was bound.
        injectMLayoutManager(instance, mLayoutManagerProvider.get());
        injectMCollectionsService(instance, mCollectionsServiceProvider.get());
        injectMUserDataService(instance, mUserDataServiceProvider.get());
    }

    /**
     * The qualifier asks for the layout manager bound under this name, not an unqualified
     * ArticlePreviewLayoutManager.
     */
    @Named("BackgroundLayoutManager")
    public static void injectMLayoutManager(ProfileDataProvider instance, ArticlePreviewLayoutManager mLayoutManager) {
        instance.mLayoutManager = mLayoutManager;
    }

    public static void injectMCollectionsService(ProfileDataProvider instance, CollectionsDataService mCollectionsService) {
        instance.mCollectionsService = mCollectionsService;
    }

    public static void injectMUserDataService(ProfileDataProvider instance, UserDataService mUserDataService) {
        instance.mUserDataService = mUserDataService;
    }
}
