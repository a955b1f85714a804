/*
 * Supplies the two search repositories as singletons for the components that include this module.
 */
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
     * The feature flag is read from AppConfiguration once, when the singleton is first built. A
     * flag change after that does not reach the existing repository.
     */
    @Provides
    @Singleton
    fun provideSearchRepository(
        appConfiguration: AppConfiguration
    ): SearchRepository {
        return SearchRepository(
            isArticleSearchV2Enabled = appConfiguration.features.isArticleSearchV2Enabled
        )
    }

    @Provides
    @Singleton
    fun providePublicationsSearchRepository(
        appConfiguration: AppConfiguration
    ): PublicationsSearchRepository {
        return PublicationsSearchRepository()
    }
}
