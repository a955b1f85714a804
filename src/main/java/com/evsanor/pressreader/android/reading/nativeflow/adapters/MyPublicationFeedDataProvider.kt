/*
 * Pages through the publication feed from MyPublicationFeedService and turns each JSON page into
 * flow blocks, keeping the token that the next request continues from. Each getData call sends the
 * stored token, stores the response's lastToken, and either converts the items or marks the end
 * with a single EndOfStreamView. reset clears the token and the end flag so paging starts again
 * from the first page.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.MyPublicationFeedService
import com.evsanor.pressreader.android.reading.nativeflow.blocks.EndOfStreamView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

class MyPublicationFeedDataProvider(service: Service) : DataProvider(service) {
    private val api: MyPublicationFeedService = MyPublicationFeedService()

    /**
     * Cursor sent with each request; empty means the first page, and it is overwritten whenever a
     * response carries a non-null lastToken.
     */
    private var mTailToken: String = ""
    /**
     * Set only by endOfStream and cleared only by reset, so once a null or empty page arrives
     * isAtEnd stays true until the provider is reset.
     */
    private var mAtEnd = false

    override fun getData(): Observable<MutableList<FlowBlock>> {
        return getFeed()
    }

    private fun getFeed(): Observable<MutableList<FlowBlock>> {
        // retry(3) resubscribes to the request up to three more times on error before the error
        // reaches the caller.
        return api.getFeed(mService, mTailToken)
                .retry(3)
                .observeOn(Schedulers.computation())
                .flatMapObservable {
                    val data = it.asJsonObject
                    if (data.has("items")) {
                        // The token is stored before the items are checked, so even an empty last
                        // page still moves the cursor.
                        data["meta"].asJsonObject.let { meta ->
                            if (meta.has("lastToken") && !meta["lastToken"].isJsonNull) {
                                mTailToken = meta["lastToken"].asString
                            }
                        }
                        val items = data["items"]
                        if (items.isJsonNull) {
                            // A null items value and an empty array both end the stream.
                            endOfStream()
                        } else if (items.isJsonArray) {
                            val jsonArray = items.asJsonArray
                            val isEmpty = jsonArray.size() == 0
                            if (isEmpty) {
                                endOfStream()
                            } else {
                                convertToFlowObjectList(jsonArray).toObservable()
                            }
                        } else {
                            // A response without items, or with items that are neither null nor an
                            // array, is emitted as an IOException.
                            Observable.error<MutableList<FlowBlock>>(IOException("Something went wrong"))
                        }
                    } else
                        Observable.error<MutableList<FlowBlock>>(IOException("Something went wrong"))
                }
    }


    private fun endOfStream(): Observable<MutableList<FlowBlock>> {
        mAtEnd = true
        return Observable.just(arrayListOf(
                EndOfStreamView()
        ))
    }

    override fun getViewType(): String = "bookmarks"

    override fun isAtEnd(): Boolean {
        return mAtEnd
    }

    override fun reset() {
        mAtEnd = false
        mTailToken = ""
    }
}
