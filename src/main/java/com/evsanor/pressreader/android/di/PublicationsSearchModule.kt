package com.evsanor.pressreader.android.di

import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.publications.repository.PublicationsSearchRepository
import com.evsanor.pressreader.android.publications.repository.SearchRepository
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class PublicationsSearchModule {

    /**
     * The feature flag is read once, on first request. Later configuration changes do not reach
     * the cached singleton.
     */
    @Provides
    @Singleton
    fun provideSearchRepository(
        appConfiguration: AppConfiguration
    ): SearchRepository {
        return SearchRepository(
            useNewSearch = appConfiguration.features.isArticleSearchV2Enabled
        )
    }

    @Provides
    @Singleton
    fun providePublicationsSearchRepository(
        appConfiguration: AppConfiguration
    ): PublicationsSearchRepository {
        // New search is always on here. The old non-contextualized search is used only when
        // nonContextualSearchEnabled is false.
        return PublicationsSearchRepository(
            useNewSearch = true,
            useOldNonContextualizedSearch = !ServiceLocator.getInstance().appConfiguration.catalogSettings.nonContextualSearchEnabled
        )
    }
}
