/*
 * Builds trending-search suggestions by parsing an inline JSON array into seven
 * Suggestion.TrendingItem objects and wrapping the list in a Single.
 */
package com.evsanor.pressreader.android.core.net

import com.google.gson.JsonParser
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Suggestion
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The JSON is parsed and mapped when getTrendingSearches is called, not when the Single is
 * subscribed. The one-item Observable is then turned into a Single that emits that list once.
 */
class TrendingSearchesService {

    /* Returns a fixed list of trending searches instead of requesting them from the API */
    fun getTrendingSearches(
        service: Service,
        token: String?
    ): Single<List<Suggestion>> = Single.fromObservable(
        Observable.fromArray<List<Suggestion>>(
            JsonParser.parseString(
                "[{\"name\": \"Fernando Castillo\"},{\"name\": \"Andreas Pereira\"},{" +
                    "\t\"name\": \"Wall Street Journal\"},{\"name\": \"New York Times\"},{\"name\":" +
                    " \"Jodie comer\"},{\"name\": \"Donald trump\"},{\"name\": \"Poker\"}]"
            ).asJsonArray.map { Suggestion.TrendingItem(it.asJsonObject) }
        )
    )
}
