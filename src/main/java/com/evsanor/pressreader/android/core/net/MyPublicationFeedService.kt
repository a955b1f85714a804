/*
 * Fetches one page of a publications feed collection as raw JSON, using "latest-news" unless
 * another collection is named. Each request asks for 18 items with the feed article fields and
 * passes the caller's token as a query parameter.
 */
package com.evsanor.pressreader.android.core.net

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single

class MyPublicationFeedService {

    fun getFeed(
        service: Service,
        token: String?,
        collectionId: String = "latest-news"
    ): Single<JsonElement> {
        return JsonRequestHelper(service, "v1/publications/feed/$collectionId")
            .appendQueryParameter("token", token)
            .appendQueryParameter("limit", "18")
            .appendQueryParameter("articleFields", ArticleFields.getFeedArticleFields().toString())
            .get()
    }
}
