/*
 * Copies the old account's favourite publications onto the new service. Both favourite lists are
 * fetched together. Titles that only the old account favoured are set on, and under Overwrite
 * titles that only the new account favoured are set off. Skip fetches nothing and completes at
 * once.
 */
package com.evsanor.pressreader.android.core.auth.migration

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.PublicationFavoriteService
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

/**
 * Carries the favourite publications over to the new account.
 */
class FavoritePublicationMigration(private val strategy: Strategy) : Migration {

    override fun migrate(from: String, to: Service): Completable {
        if (strategy == Strategy.Skip) return Completable.complete()
        val service = PublicationFavoriteService()
        return Single.zip(
            service.getFavorites(to, from),
            service.getFavorites(to),
            BiFunction<List<String>, List<String>, Pair<List<String>, List<String>>> { old, current -> Pair(old, current) }
        ).flatMapCompletable { (old, current) ->
            val added = old.filterNot { it in current }
                .map { service.setFavorite(to, it, true) }
            val removed = if (strategy == Strategy.Overwrite) {
                current.filterNot { it in old }.map { service.setFavorite(to, it, false) }
            } else {
                emptyList()
            }
            // The changes run one after another. With old [a, b] and current [b, c], Merge sets a
            // on, and Overwrite also sets c off. When the lists match, the empty concat completes
            // at once.
            Completable.concat(added + removed)
        }
    }
}
