/*
 * Backs one thumbnail in the downloaded library. It picks the image source by item type and routes
 * taps to selection, online opening, book opening or the offline reader. The edit-mode and
 * selection streams feed two private flags, and their combination is pushed to `selected`. RxBus
 * events for the same issue replace `newspaper` and are echoed on `itemChanged`, so later image
 * and click handling see the updated item. All subscriptions go into the caller's `subscription`,
 * which sets their lifetime.
 */
package com.evsanor.pressreader.android.v2.thumbnail.vm

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View

import com.bumptech.glide.load.model.GlideUrl
import com.evsanor.pressreader.android.BaseActivity
import com.evsanor.pressreader.android.core.CheckLicenseHelper
import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.ThumbnailUrl
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.events.MyLibraryItemChangedEvent
import com.evsanor.pressreader.android.core.graphics.ImageSizeResolver
import com.evsanor.pressreader.android.core.graphics.glide.GlideThumbnailUrl
import com.evsanor.pressreader.android.core.graphics.glide.pdf.page.PdfPageLoaderModel
import com.evsanor.pressreader.android.core.layout.LayoutRect
import com.evsanor.pressreader.android.core.layout.Page
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.core.mylibrary.book.MyLibraryBookItem
import com.evsanor.pressreader.android.core.mylibrary.document.MyLibraryDocumentItem
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.core.utils.isNotNullNorEmpty
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper
import com.evsanor.pressreader.android.mylibrary.OpenNewspaperHelper
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.publications.model.Document
import com.evsanor.pressreader.android.publications.thumbnail.vm.PublicationNewspaperVM
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.v2.events.DownloadEditModeEvent
import com.evsanor.pressreader.android.v2.events.MyLibraryItemSelectedEvent

import ep.odyssey.PdfDocument
import ep.odyssey.PdfDocumentController

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class DownloadedNewspaperViewVM(
    newspaper: NewspaperIssueDescription,
    subscription: CompositeDisposable,
    baseUrl: String,
    pageWidth: Int,
    pageHeight: Int,
    selectedItemsObservable: Observable<Set<MyLibraryItem>>,
    isInEditModeObservable: Observable<Boolean>,
    protected override val openBookHelper: OpenBookHelper?,
    protected override val booksRepository: BooksRepository?
) : PublicationNewspaperVM(newspaper, subscription, baseUrl, pageWidth, pageHeight, mode = NewspaperFilter.Mode.Downloaded) {
    /**
     * Both flags are raw state; callers read them through isSelected(), so a stale selection never
     * shows outside edit mode.
     */
    private var isInEditMode = false
    private var isSelected = false
    override val isSmartEnabled: Boolean = false
    /**
     * Being a BehaviorSubject, a view that binds late still receives the latest selection state.
     */
    val selected = BehaviorSubject.create<Boolean>()
    /**
     * Only current subscribers see a change type; nothing is replayed to views that bind later.
     */
    val itemChanged = PublishSubject.create<MyLibraryItemChangedEvent.ItemChangeType>()
    private val thumbnailUrl = ThumbnailUrl()

    /**
     * Unopened non-samples get New; sample books get SampleBook; everything else gets None. For
     * example, an opened sample document gets None, and an item that is not a MyLibraryItem counts
     * as neither opened nor sample, so it gets New.
     */
    override fun getRibbonType(): RibbonType =
        if (!isOpened() && !isSample()) RibbonType.New else {
            if (isSample() && isBook()) RibbonType.SampleBook else RibbonType.None
        }

    // Selection only counts while edit mode is active
    private fun isSelected(): Boolean = isInEditMode && isSelected

    init {
        subscription.add(isInEditModeObservable.subscribe {
            isInEditMode = it
            // Leaving edit mode clears the selection and emits false. Entering it emits nothing
            // until selectedItemsObservable reports the set.
            if (!isInEditMode) {
                isSelected = false
                selected.onNext(isSelected())
            }
        })
        subscription.add(selectedItemsObservable.subscribe {
            // An item matches only on both cid and issue date, so another issue of the same title
            // stays unselected.
            isSelected = it.any { it.cid == newspaper.cid && it.issue.date == newspaper.issueDate }
            selected.onNext(isSelected())
        })
        subscription.add(RxBus.getDefault().observerFor(MyLibraryItemChangedEvent::class.java)
            .filter { this@DownloadedNewspaperViewVM.isTheSameIssue(it.item) }
            .subscribe {
                // Replacing the item changes the results of isOpened(), isSample() and
                // createBitmap() from here on.
                this@DownloadedNewspaperViewVM.newspaper = it.item
                itemChanged.onNext(it.type)
            })
    }

    override fun createBitmap(): Any? {
        // Only the first matching branch runs, so document and book items never reach the generic
        // PDF branch.
        when (newspaper) {
            is MyLibraryDocumentItem -> {
                val document = newspaper as MyLibraryDocumentItem
                if (document.previewUrl != null) {
                    return GlideUrl(document.previewUrl);
                } else {
                    // A missing thumbnail URL becomes an empty string. If no pair comes back,
                    // control falls through to super.createBitmap().
                    val url = thumbnailUrl.createAsPair(
                        document.getThumbnailUrls(document.width) ?: "",
                        ThumbnailUrl.Parameters(
                            document.cid,
                            width = ImageSizeResolver.findNearestByWidth(pageWidth)
                        )
                    )
                    url?.let {
                        return GlideThumbnailUrl.thumbnailUrl(it.first, it.second)
                    }
                }
            }
            is MyLibraryBookItem -> {
                val url = thumbnailUrl.create(
                    (newspaper as MyLibraryBookItem).previewUrl,
                    ThumbnailUrl.Parameters(
                        width = ImageSizeResolver.findNearestByWidth(pageWidth)
                    )
                )
                // Books never fall back to the base image; an empty or null URL yields no bitmap.
                return if (url.isNotNullNorEmpty()) GlideUrl(url) else null
            }
            is MyLibraryItem -> {
                val item = newspaper as MyLibraryItem
                // The first page is rendered from the local PDF only when PDF is supported and the
                // item has a PDF and is ready. An invalid document falls through to the base
                // image.
                if (PdfDocument.isPDFSupported() && item.hasPdf() && item.isReady) {
                    val page = Page(1)
                    page.mItem = item
                    // The page rectangle spans the item's full width and height, so the whole
                    // first page is loaded.
                    page.mRect = LayoutRect(0, 0, item.width, item.height)
                    val pdfDocumentController = PdfDocumentController(item, false)
                    if (pdfDocumentController.isDocumentValid) {
                        return PdfPageLoaderModel(pdfDocumentController, page, false, true)
                    }
                }
            }
        }
        // Reached for items that are not MyLibraryItem, and for documents and PDFs whose branch
        // produced no model.
        return super.createBitmap()
    }

    fun isBook(): Boolean = newspaper is MyLibraryBookItem

    fun isOpened(): Boolean = newspaper is MyLibraryItem && (newspaper as MyLibraryItem).isOpened

    fun isSample(): Boolean = newspaper is MyLibraryItem && (newspaper as MyLibraryItem).isSample

    /**
     * The toggled state is only requested here; isSelected changes once selectedItemsObservable
     * emits the new set.
     */
    private fun select() {
        if (newspaper is MyLibraryItem) {
            val item = newspaper as MyLibraryItem
            RxBus.getDefault().postEvent(MyLibraryItemSelectedEvent(item, !isSelected()))
        }
    }

    /**
     * Checks run in order: edit mode toggles selection; online without direct open shows details
     * or an order screen; books open or download; anything else opens the reader after a license
     * check.
     */
    override fun handleClick(context: Context, view: View, allowDirectOpen: Boolean) {
        if (isInEditMode) {
            select()
        } else if (!allowDirectOpen && ServiceLocator.getInstance().serviceReachability.pressReaderOnline()) {
            if (newspaper is MyLibraryDocumentItem) {
                OpenNewspaperHelper.openDocument(
                    context as BaseActivity,
                    Document(
                        (newspaper as MyLibraryDocumentItem).cid,
                        newspaper.title!!, null,
                        (newspaper as MyLibraryDocumentItem).readingDirection,
                        null, null, null
                    )
                )
            } else if (newspaper is MyLibraryBookItem) {
                val bundle = Bundle()
                // The book travels under this fixed key in the bundle for the details controller.
                bundle.putSerializable("BookDetailsViewController.Book", (newspaper as MyLibraryBookItem).book)
                ServiceLocator.getInstance().navigationController.openBookDetailsViewController(
                    NavigationController.getConductorDialogRouter(
                        context
                    ), bundle
                )
            } else {
                // Without a dialog router the tap does nothing.
                NavigationController.getConductorDialogRouter(context)?.let {
                    ServiceLocator.getInstance().navigationController.openNewOrder(
                        it,
                        newspaper.cid,
                        newspaper.serviceName,
                        newspaper.issueDate
                    )
                }
            }
        } else if (isBook()) {
            NavigationController.getConductorDialogRouter(context)?.let { router ->
                openBookHelper?.openBookOrDownload(
                    (newspaper as MyLibraryBookItem),
                    router, context as Activity, view, subscription
                )
            }
        } else {
            NavigationController.getActivity<Activity>(context)?.let { activity ->
                CheckLicenseHelper.checkDownloadLicense(activity, subscription, newspaper) {
                    // The reader intent is built only inside the license-check callback, so it
                    // never opens without a passing check.
                    val intent = ServiceLocator.getInstance().navigationController.getNewspaperView(newspaper as MyLibraryItem)
                    activity.startActivity(intent)
                }
            }
        }
    }

    /**
     * The event is posted before select(), but isInEditMode may still be false at that point.
     * isSelected() then returns false, so the posted event asks for the item to be selected.
     */
    fun handleLongTap() {
        RxBus.getDefault().postEvent(DownloadEditModeEvent())
        select()
    }
}
