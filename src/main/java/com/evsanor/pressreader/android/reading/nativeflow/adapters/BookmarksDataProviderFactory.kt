/*
 * Builds the bookmarks feed provider for the primary service's profile. It is a
 * BookmarksDataProvider with verification on and page sets removed, wrapped in a CacheDataProvider
 * keyed by profile id and given an OEM post-processor flagged for bookmarks.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters

import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

class BookmarksDataProviderFactory {
    companion object {
        fun createProvider(): DataProvider {
            val localService = ServiceLocator.getInstance().serviceManager.primaryService
            val profileId = localService?.userProfileId
            val context = ServiceLocator.getInstance().context
            val oemArticlePostProcessor = OemArticlePostProcessor(context)
            oemArticlePostProcessor.areBookmarks = true
            // With no primary service the profile id is null, and the cache key becomes
            // "collection_null".
            return CacheDataProvider(BookmarksDataProvider(
                localService,
                profileId,
                Collection.READ_LATER(),
                mEnableVerification = true,
                mRemovePageSets = true
            ), "collection_$profileId").apply {
                addArticlePostProcessor(oemArticlePostProcessor)
            }
        }
    }
}
