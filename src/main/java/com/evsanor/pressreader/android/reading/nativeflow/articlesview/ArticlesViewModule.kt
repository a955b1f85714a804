/*
 * Dagger module that provides the AnalyticsService taken from the ServiceLocator singleton, so
 * that injected constructors can receive it.
 */
package com.evsanor.pressreader.android.reading.nativeflow.articlesview

import com.evsanor.pressreader.android.core.analytics.AnalyticsService
import com.evsanor.pressreader.android.di.ServiceLocator

import dagger.Module
import dagger.Provides

@Module
class ArticlesViewModule {
    @Provides
    fun providesAnalyticsTracker(): AnalyticsService = ServiceLocator.getInstance().analyticsTracker
}
