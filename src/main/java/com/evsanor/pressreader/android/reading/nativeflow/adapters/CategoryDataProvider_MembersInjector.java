/*
 * Hands an ArticlePreviewLayoutManager from a Provider to the mLayoutManager field of a
 * CategoryDataProvider. create and the constructor only wrap the provider, injectMembers asks it
 * for a value, and the static injectMLayoutManager does the assignment, so a caller that already
 * holds a layout manager can call it directly.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters;

import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

/**
 * Dagger members injector that sets the qualified background layout manager on an existing
 * CategoryDataProvider. It calls get() once per injection.
 */
public final class CategoryDataProvider_MembersInjector implements MembersInjector<CategoryDataProvider> {
    /**
     * Asked again at every injection, so whether two providers share one layout manager depends on
     * this provider's own scope.
     */
    private final Provider<ArticlePreviewLayoutManager> mLayoutManagerProvider;

    public CategoryDataProvider_MembersInjector(Provider<ArticlePreviewLayoutManager> layoutManagerProvider) {
        this.mLayoutManagerProvider = layoutManagerProvider;
    }

    public static MembersInjector<CategoryDataProvider> create(Provider<ArticlePreviewLayoutManager> layoutManagerProvider) {
        return new CategoryDataProvider_MembersInjector(layoutManagerProvider);
    }

    @Override
    public void injectMembers(CategoryDataProvider instance) {
        injectMLayoutManager(instance, mLayoutManagerProvider.get());
    }

    /**
     * Binds the "BackgroundLayoutManager" qualified instance.
     */
    @Named("BackgroundLayoutManager")
    public static void injectMLayoutManager(CategoryDataProvider instance, ArticlePreviewLayoutManager mLayoutManager) {
        // A direct field write, so mLayoutManager must stay non-private in CategoryDataProvider.
        instance.mLayoutManager = mLayoutManager;
    }
}
