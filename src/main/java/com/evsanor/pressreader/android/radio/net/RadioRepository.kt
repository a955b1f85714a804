/*
 * Produces a RadioItem for an issue in one of two ways: by parsing the server's
 * get-newspaper-radio XML, or by walking the pages of a locally stored issue layout. Both paths
 * end by composing restoreState, which reads the saved playback position and opened-article list
 * from a local database keyed by the service id. The layout path runs fully on the computation
 * scheduler. The network path maps on the request helper's thread and then moves to computation
 * for validation and restore.
 */
package com.evsanor.pressreader.android.radio.net

import android.text.TextUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.layout.IssueLayout
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.network.request.DqRequest
import com.evsanor.pressreader.android.network.request.Error
import com.evsanor.pressreader.android.network.request.Success
import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper
import com.evsanor.pressreader.android.radio.mapper.XmlNodeToRadioItemMapper
import com.evsanor.pressreader.android.radio.model.RadioArticle
import com.evsanor.pressreader.android.radio.model.RadioItem
import com.evsanor.pressreader.android.radio.model.RadioPage
import com.evsanor.pressreader.android.radio.model.RadioSection
import com.evsanor.pressreader.android.radio.repository.RadioItemDbAdapter
import com.evsanor.pressreader.android.reading.nativeflow.model.SmartFlowConfig
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

class RadioRepository(private val requestHelper: DqRequestHelper,
                      private val mapper: XmlNodeToRadioItemMapper) {
    /**
     * Only a Success response with a non-null cid and issueDate is mapped; in any other case the
     * response is read as an Error and its exception is thrown into the Single.
     */
    fun getNewspaperRadio(cid: String?, issueDate: Date?, service: Service?): Single<RadioItem> {
        return requestHelper.sendRequestAsync(DqRequest(
                service?.dqActivationInfo, "get-newspaper-radio", buildRequestBody(cid, issueDate)
        ))
                .map {
                    val response = it.response
                    if (response is Success && cid != null && issueDate != null) {
                        mapper.map(response.xml, cid, issueDate, service)
                    } else {
                        throw (it.response as Error).exception
                    }
                }
                .observeOn(Schedulers.computation())
                .doOnSuccess {
                    // Parsed data with no articles becomes an error here, so subscribers never
                    // receive an empty radio item.
                    if (it.articlesCount == 0) {
                        throw RuntimeException("Not valid radio data")
                    }
                }
                .compose(restoreState())
    }

    fun getNewspaperRadio(item: MyLibraryItem?, service: Service?): Single<RadioItem> {
        return Single.fromCallable<RadioItem> {
            // Loads the layout when it is missing and stores it back on the item, so later calls
            // reuse it.
            if (item?.layout == null) {
                item?.layout = IssueLayout.load(item)
            }

            val radioItem: RadioItem = RadioItem.create()
                    .apply {
                        mIssueId = item?.issueId
                        mService = service
                        mFreePlayDuration = 0
                        mFreeArticles = 0
                        mVoteDisabled = item?.isVoteDisabled ?: false
                        mBasePageImageUrl = ""
                    }

            // A LinkedHashMap keeps sections in first-seen page order while merging pages that
            // share a section name.
            val mapSections = LinkedHashMap<String, RadioSection>()
            item?.layout?.pages
                    ?.filter {
                        // The filter also has a side effect: every page is registered in mPages by
                        // its number, including pages without articles.
                        radioItem.mPages.put(it.number, RadioPage(it.number.toString(), it.name, it.rect.width, it.rect.height))
                        it != null && it.articles?.isNotEmpty() == true
                    }
                    ?.forEach {
                        val radioArticles = ArrayList<RadioArticle>()
                        // The lookup happens before this page's articles are added. For example,
                        // if pages 1 and 3 are both in Sports, page 1 creates the section and page
                        // 3 appends to it.
                        val radioSection = mapSections.get(it.section)
                        val sectionName = it.section
                        radioArticles.addAll(it.articles.map {
                            RadioArticle(SmartFlowConfig.getInstance().value?.radioAudioUrl, it).apply {
                                displaySection = radioSection?.title ?: sectionName
                            }
                        }.toList())

                        // Only non-empty article lists create or extend a section, so no section
                        // is ever empty.
                        if (radioArticles.size > 0) {
                            if (radioSection == null) {
                                mapSections.put(it.section, RadioSection(it.section, radioArticles))
                            } else {
                                radioSection.articles.addAll(radioArticles)
                            }
                        }
                    }

            radioItem.mSections.addAll(mapSections.values)
            // A layout with no articles at all becomes an error instead of an empty item.
            if (radioItem.mSections.isEmpty()) {
                throw RuntimeException("No data")
            }
            radioItem
        }.subscribeOn(Schedulers.computation()).compose(restoreState())
    }

    /**
     * Each database row overwrites the current article and section, so the last row wins. Opened
     * articles are appended from every row.
     */
    private fun restoreState(): SingleTransformer<RadioItem, RadioItem> {
        return SingleTransformer { radioItemSingle ->
            radioItemSingle.doOnSuccess { radioItem ->
                val service = radioItem.mService
                if (service != null) {
                    RadioItemDbAdapter.getData(service.id, radioItem).use { cursor ->
                        if (null != cursor) {
                            val currentArticleColumn = cursor.getColumnIndex("current_article")
                            val currentSectionColumn = cursor.getColumnIndex("current_section")
                            val openedArticlesColumn = cursor.getColumnIndex("opened_articles")
                            while(cursor.moveToNext()) {
                                radioItem.mCurrentArticle = cursor.getInt(currentArticleColumn)
                                radioItem.mCurrentSection = cursor.getInt(currentSectionColumn)
                                val openedArticles = cursor.getString(openedArticlesColumn)
                                // The length guard skips the empty list "[]". For example,
                                // "[12,15]" becomes "12,15", which splits into "12" and "15".
                                if (!TextUtils.isEmpty(openedArticles) && openedArticles.length > 2) {
                                    // Stored as a bracketed, comma-separated list
                                    radioItem.mLicenseOpenedArticles.addAll(openedArticles.substring(1, openedArticles.length - 1).split(","))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun buildRequestBody(cid: String?, issueDate: Date?): String {
        // The date is formatted as yyyy-MM-dd with Locale.US, so its digits stay ASCII whatever
        // the device locale is.
        return String.format("<cid>%s</cid><issueDate>%s</issueDate>", cid, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(issueDate))
    }
}
