/*
 * Abstract base view model for one issue or book thumbnail, wrapping a NewspaperIssueDescription.
 * It chooses a ribbon, builds a Glide image source, and formats the issue date. It also builds a
 * DownloadProgressVM whose callback pauses, resumes, downloads or opens the item depending on its
 * download state and kind. Subclasses must implement handleClick. Book actions need openBookHelper
 * to be overridden, because the default null turns them into no-ops. title and isSmartEnabled are
 * lazy, so reassigning newspaper after their first read does not refresh them.
 */
package com.evsanor.pressreader.android.v2.thumbnail.vm

import android.content.Context
import android.graphics.Bitmap
import android.view.View

import com.bumptech.glide.load.model.GlideUrl
import com.evsanor.pressreader.android.BaseActivity
import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.isSampleIssue
import com.evsanor.pressreader.android.core.ThumbnailUrl
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.graphics.ImageSizeResolver
import com.evsanor.pressreader.android.core.graphics.glide.GlideThumbnailUrl
import com.evsanor.pressreader.android.core.mylibrary.book.MyLibraryBookItem
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.core.utils.empty
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper
import com.evsanor.pressreader.android.mylibrary.OpenNewspaperHelper
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.model.Document
import com.evsanor.pressreader.android.reading.nativeflow.model.SmartFlowConfig
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress

import io.reactivex.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.util.Locale

abstract class ThumbnailViewVM(
        var newspaper: NewspaperIssueDescription,
        val subscription: CompositeDisposable,
        val baseUrl: String,
        val pageWidth: Int,
        val pageHeight: Int,
        val mode: NewspaperFilter.Mode
) {

    /**
     * Null by default and passed straight to DownloadProgressVM; subclasses override these to
     * enable book handling.
     */
    protected open val booksRepository: BooksRepository? = null
    protected open val openBookHelper: OpenBookHelper? = null

    private val thumbnailUrl = ThumbnailUrl()

    /**
     * Read once per instance from the app configuration, when the view model is constructed.
     */
    val showFreeRibbon = ServiceLocator.getInstance().getAppConfiguration().oemParams.showFreeIcon

    companion object {
        val urlFormatter = SimpleDateFormat("yyyyMMdd", Locale.US)
    }

    enum class RibbonType {
        None,
        Free,
        SampleIssue,
        SampleBook,
        New
    }

    /**
     * A null title becomes an empty string.
     */
    val title by lazy {
        newspaper.title ?: ""
    }

    open val isSmartEnabled: Boolean by lazy {
        newspaper.enableSmart
    }

    /**
     * The checks run in order, so a free sample issue gets SampleIssue. Free needs all three
     * further conditions to hold; this base version returns only None, Free or SampleIssue.
     */
    open fun getRibbonType(): ThumbnailViewVM.RibbonType {
        // The hotzone counts only when it is enabled and its last status is active.
        val hotzoneEnabled = ServiceLocator.getInstance().hotzoneController.isEnabled && ServiceLocator.getInstance().hotzoneController.lastStatus.isActive
        // With no primary service, no subscription or no data, this is false.
        val subscriptionIsUnlimited = ServiceLocator.getInstance().serviceManager.primaryService?.let {
            ServiceLocator.getInstance().subscriptionRepository.subscription(it)?.data()?.isUnlimited
        } ?: false
        return when {
            newspaper.isSampleIssue() -> RibbonType.SampleIssue
            newspaper.isFree && !hotzoneEnabled && !subscriptionIsUnlimited && showFreeRibbon -> RibbonType.Free
            else -> RibbonType.None
        }
    }

    abstract fun handleClick(context: Context, view: View, allowDirectOpen: Boolean)

    /**
     * Returns a GlideUrl for a preview, the result of GlideThumbnailUrl.thumbnailUrl otherwise, or
     * null when createAsPair yields nothing. previewUrl takes priority over the document case.
     */
    open fun createBitmap(): Any? {
        return when {
            newspaper.previewUrl != null -> {
                // The requested width is snapped by
                // ImageSizeResolver.findNearestByWidth(pageWidth) rather than used raw.
                GlideUrl(thumbnailUrl.create(newspaper.previewUrl!!,
                        ThumbnailUrl.Parameters(width = ImageSizeResolver.findNearestByWidth(pageWidth))))
            }
            // Document thumbnails need SmartFlowConfig's value to be set, since the !! throws
            // otherwise; the URL is downloadUrl followed directly by the thumbnail image id.
            newspaper is Newspaper && (newspaper as Newspaper).type == Newspaper.NewspaperType.Document ->
                "%s%s".format(SmartFlowConfig.getInstance().value!!.downloadUrl, (newspaper as Newspaper).documentThumbnailImageId)
                        .let {
                            GlideThumbnailUrl.thumbnailUrl(it, "?${newspaper.cid}")
                        }
            else -> {
                // Night edition replaces the issue unless only latest issue dates are shown
                ((newspaper as? Newspaper)?.takeIf { mode != NewspaperFilter.Mode.LatestIssueDates }?.nightEdition ?: newspaper).run {
                    thumbnailUrl.createAsPair(baseUrl,
                            ThumbnailUrl.Parameters(cid, 1, issueDate, null, issueVersion, expungeVersion, ImageSizeResolver.findNearestByWidth(pageWidth)))
                            ?.let {
                                GlideThumbnailUrl.thumbnailUrl(it.first, it.second)
                            }
                }
            }
        }
    }

    open fun adjustBitmap(bitmap: Bitmap): Bitmap {
        return bitmap
    }

    /**
     * Null issueDate gives an empty string. Otherwise schedules passing Newspaper.showFullDate use
     * the localized date_format_1 pattern, and all others show month and year only.
     */
    fun getDateFormatted(context: Context): String {
        return newspaper.issueDate?.let {
            return if (Newspaper.showFullDate(newspaper.schedule)) {
                SimpleDateFormat(context.getString(R.string.date_format_1), Locale.getDefault()).format(it)
            } else {
                SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(it)
            }
        } ?: String.empty
    }

    /**
     * Only cid and issueDate are compared, so different versions of the same dated issue match.
     */
    fun isTheSameIssue(item: NewspaperIssueDescription): Boolean {
        return newspaper.cid == item.cid && newspaper.issueDate == item.issueDate
    }

    open fun buildDownloadProgressVM(): DownloadProgressVM {
        // The callback branches on state: Downloading pauses, Cloud resumes or opens a book, and
        // any other state downloads a document or opens the item.
        return DownloadProgressVM(newspaper, subscription, booksRepository) { source, v, state ->
            if (state.status == NewspaperDownloadProgress.StateEnum.Downloading) {
                state.item?.pauseDownloading()
            } else if (state.status == NewspaperDownloadProgress.StateEnum.Cloud) {
                // A null item fails this check and falls to resumeDownloading, which the safe call
                // then skips.
                if (state.item?.isPaused == false) {
                    val router = NavigationController.getConductorDialogRouter(source)
                    // Plain newspapers in the Cloud state take no action here.
                    when {
                        newspaper is Book -> router?.let { openBookHelper?.openBookOrDownload(newspaper as Book, it, source, v, subscription) }
                        newspaper is MyLibraryBookItem -> router?.let { openBookHelper?.openBookOrDownload((newspaper as MyLibraryBookItem).book, it, source, v, subscription) }
                        else -> Unit
                    }
                } else {
                    state.item?.resumeDownloading(false)
                }
            }
            else{
                when {
                    (newspaper as? Newspaper)?.type == Newspaper.NewspaperType.Document -> {
                        // When no Document is attached, one is built from cid, title and reading
                        // direction; title must be non-null here.
                        val document = (newspaper as Newspaper).document ?: Document(newspaper.cid, newspaper.title!!, null, (newspaper as Newspaper).readingDirection, null, null, null)
                        OpenNewspaperHelper.downloadDocument(document)
                    }
                    else -> {
                        val router = NavigationController.getConductorDialogRouter(source)
                        when {
                            newspaper is Book -> router?.let { openBookHelper?.openBookOrDownload(newspaper as Book, it, source, v, subscription) }
                            newspaper is MyLibraryBookItem -> router?.let { openBookHelper?.openBookOrDownload((newspaper as MyLibraryBookItem).book, it, source, v, subscription) }
                            else -> {
                                // Non-book, non-document items require source to be a
                                // BaseActivity, or the cast throws.
                                OpenNewspaperHelper.openNewspaper(source as BaseActivity, NewspaperInfo().apply {
                                    cid = newspaper.cid
                                    date = newspaper.issueDate
                                    serviceName = newspaper.serviceName
                                    // The raw schedule is converted with
                                    // Newspaper.getSchedulePeriod before it is passed on.
                                    schedule = Newspaper.getSchedulePeriod(newspaper.schedule)
                                })
                            }
                        }
                    }
                }
            }
        }
    }

    fun getHeight(): Int {
        return pageHeight
    }

    /**
     * Only Book and MyLibraryBookItem have authors; every other description yields an empty
     * string.
     */
    fun getAuthor(): String {
        return when (newspaper) {
            is Book -> (newspaper as Book).authorName
            is MyLibraryBookItem -> (newspaper as MyLibraryBookItem).getAuthorName()
            else -> ""
        }
    }

}
