/*
 * Writes the ArticlePreviewLayoutManager qualified as BackgroundLayoutManager into a
 * TextViewFeedDataProvider's mLayoutManager field. Each call to injectMembers takes a value from
 * the stored provider and passes it to the static setter, which assigns the field directly. The
 * setter can also be called by itself with a ready value.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters;

import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class TextViewFeedDataProvider_MembersInjector implements MembersInjector<TextViewFeedDataProvider> {
    private final Provider<ArticlePreviewLayoutManager> mLayoutManagerProvider;

    public TextViewFeedDataProvider_MembersInjector(Provider<ArticlePreviewLayoutManager> layoutManagerProvider) {
        this.mLayoutManagerProvider = layoutManagerProvider;
    }

    public static MembersInjector<TextViewFeedDataProvider> create(Provider<ArticlePreviewLayoutManager> layoutManagerProvider) {
        return new TextViewFeedDataProvider_MembersInjector(layoutManagerProvider);
    }

    @Override
    public void injectMembers(TextViewFeedDataProvider instance) {
        // The provider is asked for a value only at injection time, not when the injector is
        // created.
        injectMLayoutManager(instance, mLayoutManagerProvider.get());
    }

    @Named("BackgroundLayoutManager")
    public static void injectMLayoutManager(TextViewFeedDataProvider instance, ArticlePreviewLayoutManager mLayoutManager) {
        instance.mLayoutManager = mLayoutManager;
    }
}
