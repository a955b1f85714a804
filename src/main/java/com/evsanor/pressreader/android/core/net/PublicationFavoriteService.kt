/*
 * Toggles a publication's favorite flag optimistically. The local provider is updated and a
 * PublicationFavoriteChanged event is posted before the server request is made. If the request
 * fails, the flag is set back and the event is posted again. The cid-based methods first resolve a
 * Newspaper through getNewspaper and then move to the computation scheduler. setFavoriteLocalOnly
 * makes the same local change but sends no request. getFavorites reads the server's list and
 * returns the CID of each entry.
 */
package com.evsanor.pressreader.android.core.net

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.events.PublicationFavoriteChanged
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.rx.RxBus
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class PublicationFavoriteService {

    private val newspaperProvider = ServiceLocator.getInstance().newspaperProvider
    private val analyticsTracker = ServiceLocator.getInstance().analyticsTracker

    fun setFavorite(
        service: Service?,
        newspaper: Newspaper,
        isFavorite: Boolean
    ): Completable =
        Completable.fromCallable {
            // This runs only when the Completable is subscribed, because it sits inside
            // fromCallable, so analytics are recorded before the local change or the request.
            if (isFavorite) {
                analyticsTracker.PR_Favorite_Added(newspaper)
            } else {
                analyticsTracker.PR_Favorite_Removed(newspaper)
            }
            // The local change happens before the request, so listeners see the new state at once,
            // even while the server call is still pending.
            newspaperProvider.updateFavorite(newspaper.cid, service, isFavorite)
            RxBus.getDefault().postEvent(PublicationFavoriteChanged(newspaper))
        }.andThen(
            JsonRequestHelper(
                service,
                if (isFavorite) "mynewspapers/AddByCid" else "mynewspapers/DeleteMyNewspaper"
            )
                .appendQueryParameter("cid", newspaper.cid)
                .get()
                .ignoreElement()
                .doOnError {
                    // Revert the local change when the server request fails
                    newspaperProvider.updateFavorite(newspaper.cid, service, !isFavorite)
                    // The event is posted again so that listeners re-read the restored state;
                    // doOnError does not consume the error, so the subscriber still receives it.
                    RxBus.getDefault().postEvent(PublicationFavoriteChanged(newspaper))
                }
        )

    fun getNewspaper(cid: String): Single<Newspaper> = Single.fromCallable {
        // When the provider has no such newspaper, the fallback object has only its cid set.
        newspaperProvider.getNewspaper(cid) ?: Newspaper().apply { setCid(cid) }
    }

    fun setFavoriteLocalOnly(
        service: Service?,
        cid: String,
        isFavorite: Boolean
    ): Completable = getNewspaper(cid)
        .observeOn(Schedulers.computation())
        .doOnSuccess {
            newspaperProvider.updateFavorite(it.cid, service, isFavorite)
            RxBus.getDefault().postEvent(PublicationFavoriteChanged(it))
        }.ignoreElement()

    fun setFavorite(
        service: Service?,
        cid: String,
        isFavorite: Boolean
    ): Completable = getNewspaper(cid)
        .observeOn(Schedulers.computation())
        .flatMapCompletable { setFavorite(service, it, isFavorite) }

    fun getFavorites(
        service: Service?,
        token: String? = null
    ): Single<List<String>> = JsonRequestHelper(service, "mynewspapers/GetMyNewspapers")
        .setToken(token)
        .get()
        .map { data ->
            if (data.isJsonArray) {
                // Each array element must be an object with a string CID; any other shape throws
                // inside map and turns the Single into an error.
                data.asJsonArray.map {
                    it.asJsonObject.get("CID").asString
                }
            } else {
                // A response that is not a JSON array, such as an object, gives an empty list
                // rather than an error.
                emptyList()
            }
        }
}
