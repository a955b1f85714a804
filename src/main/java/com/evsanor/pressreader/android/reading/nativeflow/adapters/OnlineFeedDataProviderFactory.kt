package com.evsanor.pressreader.android.reading.nativeflow.adapters

import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

class OnlineFeedDataProviderFactory {
    companion object {
        /**
         * Built the first time the companion is used; createProvider also assigns this field
         * itself, so calling it again replaces the shared provider.
         */
        var provider: DataProvider = createProvider()

        fun createProvider(): DataProvider {

            // Throws if the service manager has no primary service yet.
            val primaryService = ServiceLocator.getInstance().serviceManager.primaryService!!
            val appConfiguration = ServiceLocator.getInstance().appConfiguration
            val context = ServiceLocator.getInstance().context
            val postProcessor = OemArticlePostProcessor(context)

            if (appConfiguration.oemParams.newsFeedApi == AppConfiguration.NewsFeedAPIMode.None) {
                provider = EmptyDataProvider(primaryService)
            } else if (appConfiguration.oemParams.homeCollectionId.isNotEmpty()) {
                val channel = appConfiguration.oemParams.publisherChannel
                val collectionsProvider = CollectionDataProvider(
                        primaryService,
                        channel,
                        Collection.createCollection(
                                appConfiguration.oemParams.homeCollectionId,
                                appConfiguration.oemParams.homeCollectionName
                        ),
                        true)
                // The cache key is the prefix plus the collection id, for example "collectionz_"
                // with id "abc" gives "collectionz_abc".
                provider = CacheDataProvider(collectionsProvider, "collectionz_" + appConfiguration.oemParams.homeCollectionId)
            } else if (appConfiguration.oemParams.publisherChannel.isNotEmpty()) {
                val channel = appConfiguration.oemParams.publisherChannel
                val lpProvider = ProfileFeedDataProvider(
                        primaryService,
                        SimpleUserProfile(channel, null),
                        true)
                provider = lpProvider
            } else {
                val mypubProvider = MyPublicationFeedDataProvider(primaryService)
                // The key includes the account number, so each account gets its own cached home
                // feed.
                provider = CacheDataProvider(mypubProvider, "homefeed_" + primaryService.accountNumber)
            }

            provider.addArticlePostProcessor(postProcessor)

            return provider
        }
    }
}
