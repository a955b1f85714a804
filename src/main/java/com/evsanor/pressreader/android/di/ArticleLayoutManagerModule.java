/*
 * Declares two singleton ArticlePreviewLayoutManager bindings, told apart by the names
 * "UiLayoutManager" and "BackgroundLayoutManager". Both are built the same way, from the usable
 * screen size minus the status bar height. Because they are separate singletons, they are two
 * distinct objects.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;
import android.graphics.Point;

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module
public class ArticleLayoutManagerModule {
    @Provides
    @Named("UiLayoutManager")
    @Singleton
    ArticlePreviewLayoutManager providesUiArticlePreviewLayoutManager(Context context) {
        return createArticlePreviewLayoutManager(context);
    }

    @Provides
    @Named("BackgroundLayoutManager")
    @Singleton
    ArticlePreviewLayoutManager providesBackgroundArticlePreviewLayoutManager(Context context) {
        return createArticlePreviewLayoutManager(context);
    }

    /**
     * The screen size is read through the ServiceLocator context, while the status bar height
     * comes from the context passed in. For example, a usable size of 1080x2000 with a 60-pixel
     * status bar gives a manager of 1080 by 1940.
     */
    private ArticlePreviewLayoutManager createArticlePreviewLayoutManager(Context context) {
        Point appUsableScreenSize = GlobalConfiguration
                .getAppUsableScreenSize(ServiceLocator.getInstance().getContext());
        appUsableScreenSize.y -= GlobalConfiguration.getStatusBarHeight(context);
        return new ArticlePreviewLayoutManager(context, appUsableScreenSize.x, appUsableScreenSize.y);
    }
}
