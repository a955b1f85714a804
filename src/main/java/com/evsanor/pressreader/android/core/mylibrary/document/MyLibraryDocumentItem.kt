/*
 * Wraps a `Document` as a My Library item and keeps its JSON form in `additionalRawData`. The
 * issue and layout views of the document are built lazily. Download progress is tracked as bit
 * flags in `mState`. Each pause, resume or stop writes the new state through
 * `MyLibraryItemDbAdapter` before the next step runs. Actual transfer is handed to the download
 * service helper by `mId` and stopped by `mMessageId`.
 */
package com.evsanor.pressreader.android.core.mylibrary.document

import android.text.TextUtils
import com.evsanor.pressreader.android.core.NetworkConnectionManager
import com.evsanor.pressreader.android.core.ThreadPool
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.downloading.PauseAutoDownloadEvent
import com.evsanor.pressreader.android.core.layout.Issue
import com.evsanor.pressreader.android.core.layout.IssueLayout
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.core.mylibrary.trx.MyLibraryItemDbAdapter
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.model.Document
import com.evsanor.pressreader.android.reading.nativeflow.model.SmartFlowConfig
import com.evsanor.pressreader.android.rx.RxBus
import com.squareup.moshi.Moshi
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException

class MyLibraryDocumentItem : MyLibraryItem {

    internal lateinit var document: Document

    private val documentIssue: Issue by lazy { DocumentIssue(this) }

    /**
     * Serializes the given document with Moshi, so both constructors leave the item with a
     * document and its JSON.
     */
    constructor(document: Document) {
        setType(Newspaper.NewspaperType.Document)
        this.document = document
        additionalRawData = Moshi.Builder().build().adapter(Document::class.java).toJson(document)
        setHasEverythingState()
        EncryptionType = 0
    }

    constructor(documentJson: String) : super() {
        setType(Newspaper.NewspaperType.Document)
        additionalRawData = documentJson
        setHasEverythingState()
        try {
            // Only `IOException` is caught. If it is thrown, `document` stays unassigned and any
            // member that reads it throws until the field is set.
            document = Moshi.Builder().build().adapter(Document::class.java).fromJson(documentJson)!!
        } catch (e: IOException) {
            e.printStackTrace()
        }
        EncryptionType = 0
    }

    private fun setHasEverythingState() {
        STATE_HAS_EVERYTHING = 132
    }

    override fun getPagesCount(): Int {
        // Zero means "not computed yet", so a zero-page document is counted again on every call.
        // firstOrNull gives null when every format has an empty page list, so the count stays
        // zero.
        if (mPagesCount == 0){
            val page = document.formats?.firstOrNull { it?.pages?.isEmpty() != true }
            mPagesCount = page?.pages?.size ?: 0
        }
        return mPagesCount
    }

    /**
     * The downloaded file is named "pdf" inside the item's data directory. `delete` removes the
     * same path.
     */
    fun getDocumentFile() = File(getDataDir(true), "pdf")

   /**
     * Provides full download url for the document thumbnail
     */
    override fun getThumbnailUrls(width: Int): String? {
        // Returns null when there is no config or its download URL is empty. Otherwise base "B"
        // and image id "X" give "BX".
        val config = SmartFlowConfig.getInstance().value
        val baseUrl = config?.downloadUrl

        return if (TextUtils.isEmpty(baseUrl)) {
            null
        }else{
            String.format("%s%s", baseUrl, document.thumbnail?.imageId)
        }
    }

    override fun getIssueId(): String = "doc_id_${document.id}"

    override val title: String? get() = document.title
    override val cid: String get() = document.id.toString()

    override fun isRightToLeft(): Boolean = document.readingDirection == "RTL"

    val readingDirection: String? get() = document.readingDirection

    fun getContentId(): String? = document.formats?.get(0)?.contentId

    override fun getMessageId(): Long {
        // An `Int` id is used as is, and any other id type uses its `hashCode`. The id is joined
        // as text with `ownerId` (or 0) and parsed, so id 42 and owner 7 give 427.
        val id = document.id as? Int ?: document.id.hashCode()
        return "$id${document.ownerId ?: 0}".toLong()
    }
    override val issueVersion: Int get() = 0
    override fun getLanguage(): String = ""

    override fun getCountry(): String = ""

    override fun getHeight(): Int = document.thumbnail?.height ?: 0

    override fun getWidth(): Int = document.thumbnail?.width ?: 0

    override val serviceName: String get() = ""

    /**
     * Acts only when the item is not paused and not already downloading, and is either not ready
     * or forced.
     */
    override fun download(forceDownload: Boolean) {
        if (!isPaused
                && isDownloading.not()
                && (isReady.not() || forceDownload)
        ) {
            // Downloading is marked when mobile data is allowed for this item, Wi-Fi is available,
            // or the Wi-Fi-only setting is off. Otherwise the item is auto-paused.
            if (mIsAllowMobileInternetDownload ||
                    NetworkConnectionManager.isWifiAvailable() ||
                    ServiceLocator.getInstance().userSettings.isWifiOnly.not()) {
                mState.set(state or STATE_DOWNLOADING)
            } else {
                pauseDownloading()
            }

            ServiceLocator.getInstance().downloadServiceHelper.startDownloading(mId)
        }
    }

    override fun stopDownloading() {
        if (!isDownloading) {
            return
        }
        removeOnDownloadProgressListener()
        ServiceLocator.getInstance().downloadServiceHelper.stopDownloading(mMessageId)
        // Clears only the downloading bit, keeping the pause bits, then stores the state.
        mState.set(state and STATE_DOWNLOADING.inv())
        MyLibraryItemDbAdapter.updateState(mId, state)
    }

    override fun pauseDownloading() {
        pauseDownloading(true)
    }

    override fun resumeDownloading() {
        resumeDownloading(true)
    }

    /**
     * An automatic pause sets STATE_AUTO_PAUSED and STATE_PAUSED. A manual pause sets STATE_PAUSED
     * and clears STATE_AUTO_PAUSED, so STATE_AUTO_PAUSED marks an automatic pause.
     */
    override fun pauseDownloading(autoPause: Boolean) {
        if (autoPause) {
            mState.set(state or STATE_AUTO_PAUSED or STATE_PAUSED)
        } else {
            mState.set((state or STATE_PAUSED) and STATE_AUTO_PAUSED.inv())
        }

        if (autoPause) {
            RxBus.getDefault().postEvent(PauseAutoDownloadEvent(this))
        }

        // The paused state is stored before `stopDownloading`, which stores the state again after
        // clearing the downloading bit.
        MyLibraryItemDbAdapter.updateState(mId, state)
        stopDownloading()
    }

    override fun resumeDownloading(autoPause: Boolean) {
        // Both pause bits must be cleared first, because `download` does nothing while paused.
        // Passing true restarts the download even if the item is ready.
        mState.set(state and STATE_AUTO_PAUSED.inv() and STATE_PAUSED.inv())
        MyLibraryItemDbAdapter.updateState(mId, state)
        download(true)
    }

    override fun setOnDownloadProgressListener(listener: MyLibraryItem.OnDownloadProgressListener): MyLibraryItem {
        mOnDownloadProgressListener = listener
        return this
    }

    override fun removeOnDownloadProgressListener() {
        mOnDownloadProgressListener = null
    }

    /**
     * Stops any running download, then removes the item from the catalog and database. The file is
     * deleted on a pool thread, off the caller's thread.
     */
    override fun delete() {
        if (isDownloading) {
            stopDownloading()
        }

        ServiceLocator.getInstance().myLibraryCatalog.remove(this)
        MyLibraryItemDbAdapter.delete(this)
        // removes the downloaded document in the background
        ThreadPool.getDefault().execute(object : ThreadPool.TagedRunnable("MyLibraryDocumentItem") {
            override fun run() {
                getDocumentFile().delete()
            }
        })
    }

    /**
     * Runs on the computation scheduler. It builds the layout once, loads its pages and caches it
     * in `mLayout`, and later calls return that cached layout.
     */
    override fun loadLayout(force: Boolean): Single<IssueLayout> {
        return Single.fromCallable {
                    if (mLayout == null) {
                        val layout = DocumentIssueLayout(this)
                        layout.loadPagesFromDb()
                        mLayout = layout
                    }
                    return@fromCallable mLayout
                }
                .subscribeOn(Schedulers.computation())
    }

    override fun getIssue(): Issue {
        return documentIssue
    }

}
