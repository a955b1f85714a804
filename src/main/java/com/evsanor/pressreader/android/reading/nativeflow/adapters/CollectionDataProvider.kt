/*
 * Pages through a collection feed from CollectionsService and turns each response into a list of
 * FlowBlock. Each getData call requests the page after mTailToken, and the response's
 * Meta.LastToken moves the token forward. Calls must therefore run one after another, and reset
 * starts again from the first page. An empty Items array marks the end: mAtEnd is set and, when
 * needEndOfStream is true, a single EndOfStreamView is emitted.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.CollectionsService
import com.evsanor.pressreader.android.reading.nativeflow.blocks.EndOfStreamView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.IOException

/**
 * Used to return feed from collection service.
 */
open class CollectionDataProvider @JvmOverloads constructor(
    service: Service?,
    private val mProfileId: String?,
    private val mCollection: Collection?,
    private val mEnableVerification: Boolean = false,
    private val mRemovePageSets: Boolean = false
) : DataProvider(service) {

    /**
     * An empty token requests the first page. reset clears the token and the end flag.
     */
    private var mTailToken = ""
    /**
     * Set only when a page arrives with no items, and cleared only by reset.
     */
    private var mAtEnd = false

    override fun isAtEnd() = mAtEnd

    override fun reset() {
        mTailToken = ""
        mAtEnd = false
    }

    override fun getViewType() = "bookmarks"

    protected open val needEndOfStream = true

    fun getCollection(): Collection? = mCollection

    override fun getData() = getFeed()

    /**
     * A failed request is retried up to 3 times before the error reaches the caller. Parsing runs
     * on the computation scheduler.
     */
    private fun getFeed(): Observable<List<FlowBlock>> = CollectionsService.getFeed(
        mProfileId,
        mCollection?.id,
        mEnableVerification,
        mTailToken
    ).retry(3)
        .observeOn(Schedulers.computation()).flatMapObservable { jsonElement: JsonElement ->
            jsonElement.asJsonObject.let { responseResult: JsonObject ->
                if (responseResult.has("Items")) {
                    // A response with Items must also have Meta. A missing or null LastToken keeps
                    // the old token, so the next call asks for the same page again.
                    responseResult["Meta"].asJsonObject.let { meta ->
                        if (meta.has("LastToken") && !meta["LastToken"].isJsonNull) {
                            mTailToken = meta["LastToken"].asString
                        }

                        val destItems = responseResult["Items"]
                        if (destItems.isJsonArray) {
                            val jsonArray: JsonArray = destItems.asJsonArray
                            val isEmpty = jsonArray.size() == 0

                            if (!isEmpty) {
                                // When mRemovePageSets is true, bookmarked page sets are dropped.
                                // A page can then come back shorter, or even empty, without ending
                                // the stream, because only an empty Items array sets mAtEnd.
                                return@flatMapObservable convertToFlowObjectList(jsonArray).map {
                                        it.filter {
                                            !mRemovePageSets || it.type != FlowBlock.TYPE_BOOKMARKED_PAGE_SET
                                        }
                                    }.toObservable()
                            } else {
                                mAtEnd = true
                                val list = mutableListOf<FlowBlock>()
                                if (needEndOfStream) {
                                    list.add(EndOfStreamView())
                                }
                                return@flatMapObservable Observable.just<List<FlowBlock>>(list)
                            }
                        }
                    }
                }

                // This is reached when Items is missing or is not an array, and the stream then
                // fails with an IOException.
                return@flatMapObservable Observable.error<List<FlowBlock>>(IOException("Something went wrong"))
            }
        }

    /**
     * The request parameters carry the profile id as socialProfileId, which may be null.
     */
    override fun getItemsRequestParams() = hashMapOf(
        "socialProfileId" to mProfileId
    )
}
