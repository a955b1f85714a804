/*
 * Presents the downloaded issues in My Library. reloadItems builds the list on the io scheduler:
 * it filters by cid, sorts by id, fills in page sizes and may prepend a newspaper's latest issue.
 * The result is pushed through the items subject. RxBus events and the public methods share the
 * same mutable state: the edit-mode flag, the selection set and the allItems snapshot, and every
 * reload clears the selection. Call init(cid, date) before initModel, because initModel's first
 * reload applies that cid filter and then turns the pair into a one-time navigation event.
 */
package com.evsanor.pressreader.android.mylibrary.vm

import androidx.lifecycle.MutableLiveData

import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.layout.Page
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.core.mylibrary.book.MyLibraryBookItem
import com.evsanor.pressreader.android.core.mylibrary.trx.MyLibraryItemDbAdapter
import com.evsanor.pressreader.android.core.net.ClientConfigService
import com.evsanor.pressreader.android.core.net.SubscriptionService
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.localstore.ViewMode
import com.evsanor.pressreader.android.mylibrary.GoToNewOrder
import com.evsanor.pressreader.android.mylibrary.GoToPageView
import com.evsanor.pressreader.android.mylibrary.MyLibraryNavigation
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewcontroller.UpdateCreditCardHelper
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.v2.events.DownloadEditModeEvent
import com.evsanor.pressreader.android.v2.events.MyLibraryItemSelectedEvent
import com.evsanor.pressreader.android.v2.thumbnail.vm.DownloadedNewspaperViewVM

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject

/**
 * The constructor only stores the two helpers, which are handed on to every thumbnail view model.
 * All event wiring and the credit-card checks start in the init block.
 */
class DownloadedViewViewModel @Inject constructor(
    private val openBookHelper: OpenBookHelper,
    private val booksRepository: BooksRepository
) : BaseNewspapersViewViewModel() {

    /**
     * These are stored by initModel and used only as the fallback sizes for calculatePageSize when
     * no page width or height has been set yet.
     */
    private var totalWidth = 0
    private var totalHeight = 0

    /**
     * cid is read each time a reload runs, so while it is set, only that title's items are listed.
     * handleDeepLinkNavigation resets both fields to null, so later reloads list every item.
     */
    var cid: String? = null
    var date: String? = null

    /**
     * BehaviorSubjects replay their latest value, so thumbnail view models created after an
     * emission still receive the current edit mode, selection and list.
     */
    val editMode = BehaviorSubject.create<Boolean>()
    val selectedItems = BehaviorSubject.create<Set<MyLibraryItem>>()
    val items = BehaviorSubject.create<List<NewspaperIssueDescription>>()
    val downloadedNavigation = BehaviorSubject.create<MyLibraryNavigation>()
    val openMore = MutableLiveData<MyLibraryItem>()
    val shouldRequestUpdateCreditCardForService = MutableLiveData<Service>()

    private var isInEditMode = false

    private var viewMode: ViewMode? = null

    /**
     * allItems is the snapshot from the last reload and is the source for selectAll.
     */
    private val allItems = arrayListOf<MyLibraryItem>()
    /**
     * A linked set keeps the order of selection and ignores duplicates. The same set instance is
     * emitted each time, so subscribers hold a live reference to it.
     */
    private val selectedItemList = linkedSetOf<MyLibraryItem>()

    init {
        // This event can only switch edit mode on; switching it off goes through setEditMode,
        // lock, deleteSelected or the false sent by reloadItems.
        subscription.add(RxBus.getDefault().observerFor(DownloadEditModeEvent::class.java)
            .subscribe {
                isInEditMode = true
                editMode.onNext(isInEditMode)
            })

        subscription.add(
            RxBus.getDefault().observerFor(MyLibraryItemSelectedEvent::class.java)
                .subscribe {
                    // The event's add flag decides whether the item joins or leaves the selection.
                    // Removing an item that is not selected changes nothing.
                    if (it.add) {
                        selectedItemList.add(it.item)
                    } else {
                        selectedItemList.remove(it.item)
                    }

                    selectedItems.onNext(selectedItemList)
                })

        // zipWith pairs the n-th MyLibraryEvent with the n-th MylibraryUpdateEvent, so this reload
        // runs only once both have arrived. Each MyLibraryEvent also triggers the separate reload
        // below.
        subscription.add(
            RxBus.getDefault().observerFor(MyLibraryCatalog.MyLibraryEvent::class.java)
                .zipWith(RxBus.getDefault().observerFor(MyLibraryCatalog.MylibraryUpdateEvent::class.java))
                { t1, t2 -> Pair(t1, t2) }
                .subscribe {
                    reloadItems()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe { it -> items.onNext(it) }
                }
        )

        // flatMapSingle starts a reload for every MyLibraryEvent and merges the results, which are
        // delivered on the main thread.
        subscription.add(
            RxBus.getDefault().observerFor(MyLibraryCatalog.MyLibraryEvent::class.java)
                .flatMapSingle({ reloadItems() })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { items.onNext(it) }
        )

        // Runs at construction, so credit-card checks begin before any view calls initModel.
        this.checkIfUpdateCreditCardNeeded()
    }

    /**
     * Supplies the deep-link target and list filter. It has to come before initModel to have any
     * effect on the first load.
     */
    fun init(cid: String?, date: String?) {
        this.cid = cid
        this.date = date
    }

    /**
     * Leaving edit mode empties the selection without emitting to selectedItems, so subscribers
     * see the empty set only on the next emission.
     */
    fun setEditMode(value: Boolean) {
        isInEditMode = value
        editMode.onNext(isInEditMode)
        if (!isInEditMode) {
            selectedItemList.clear()
        }
    }

    /**
     * Adds every item from the last reload. Items that are already selected stay single because
     * the target is a set.
     */
    fun selectAll() {
        selectedItemList.addAll(allItems)
        selectedItems.onNext(selectedItemList)
    }

    fun unSelectAll() {
        selectedItemList.clear()
        selectedItems.onNext(selectedItemList)
    }

    /**
     * The flag is set in memory and persisted through updatePreventCleanup on the io scheduler,
     * and then the list is reloaded. The reload clears the selection. Back on the main thread,
     * edit mode is turned off and the fresh list is published.
     */
    fun lock(lock: Boolean) {
        subscription.add(Completable.fromAction {
            selectedItemList.forEach {
                it.isPreventCleanup = lock
            }
            MyLibraryItemDbAdapter.updatePreventCleanup(selectedItemList.toList())
        }.andThen(reloadItems())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { it ->
                isInEditMode = false
                editMode.onNext(isInEditMode)
                items.onNext(it)
            })
    }

    /**
     * Locked items are skipped. For example, with {A locked, B} selected, only B is deleted, then
     * the list is reloaded and edit mode ends.
     */
    fun deleteSelected() {
        subscription.add(Completable.fromAction {
            selectedItemList.filterNot { it.isPreventCleanup }
                .forEach { it.delete() }
        }.andThen(reloadItems())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { it ->
                isInEditMode = false
                editMode.onNext(isInEditMode)
                items.onNext(it)
            })
    }

    /**
     * Returns the items subject itself, so the caller also receives every later reload and not
     * only this first load.
     */
    fun initModel(
        preferredWidth: Int,
        totalWidth: Int,
        totalHeight: Int
    ): Observable<List<NewspaperIssueDescription>> {
        this.totalWidth = totalWidth
        this.totalHeight = totalHeight

        setPageWidth(preferredWidth)
        // Thumbnail height follows a fixed page aspect ratio
        setPageHeight((getPageWidth() * 1.29f).toInt())

        val service = ServiceLocator.getInstance().serviceManager.preferredService

        // The zip waits for both the thumbnail URL and the item list. baseUrl is therefore
        // assigned before the first emission, and thumbnails built from that emission use it. This
        // chain subscribes on io and emits without switching to the main thread.
        subscription.add(
            Single.zip(ClientConfigService.getThumbnailUrl(service),
                reloadItems(),
                { t1, t2 -> Pair(t1, t2) })
                .map { (url, items) ->
                    baseUrl = url
                    items
                }
                .subscribeOn(Schedulers.io())
                .subscribe { it ->
                    items.onNext(it)
                    handleDeepLinkNavigation(it)
                }
        )

        return items
    }

    /**
     * Reads the catalog anew on every call, with no caching here.
     */
    fun myLibraryItems(): List<MyLibraryItem> {
        return ServiceLocator.getInstance().myLibraryCatalog.items
    }

    private fun handleDeepLinkNavigation(items: List<NewspaperIssueDescription>) {
        // Local copies let the null checks smart-cast the mutable properties.
        val cid = cid
        val date = date
        if (cid != null && date != null) {
            val desc =
                items.firstOrNull {
                    it is MyLibraryItem && it.cid == cid && it
                        .issueDateString == date
                }
            // A downloaded match opens its page view. Otherwise navigation goes to GoToNewOrder
            // for the same cid and date.
            val destination = if (desc != null) GoToPageView(desc as MyLibraryItem)
            else GoToNewOrder(cid, date, true)

            downloadedNavigation.onNext(destination)

            // Clearing the pair makes the deep link fire at most once and removes the cid filter
            // for later reloads.
            this.cid = null
            this.date = null
        }
    }

    private fun reloadItems(): Single<List<NewspaperIssueDescription>> {
        // This emits false as soon as reloadItems is called, not when the Single runs, and it
        // leaves isInEditMode unchanged.
        editMode.onNext(false)
        // Clearing the selection and the snapshot happens inside the callable, so it takes effect
        // only when the Single is subscribed.
        return Single.fromCallable {
            selectedItemList.clear()
            allItems.clear()
            myLibraryItems()
                .filter { cid == null || it.cid == cid }
                .sortedByDescending { it.id }
        }
            .map { items ->
                items.forEach { item ->
                    if (item.previewWidth == 0 || item.previewHeight == 0) {
                        // For items with a zero preview size, the first page rect's size is copied
                        // into width and height when one is available.
                        val pageSize = Page.getFirstPageRect(item)
                        pageSize?.apply {
                            item.width = width
                            item.height = height
                        }
                    }

                    // The preview size is checked again, so only items whose previewWidth and
                    // previewHeight are nonzero reach calculatePageSizeIfNeeded.
                    if (item.previewWidth != 0 && item.previewHeight != 0) {
                        calculatePageSizeIfNeeded(item)
                    }
                }
                allItems.addAll(items)
                addRecentIssuesIfNeeded(items)
            }.subscribeOn(Schedulers.io())
    }

    // When all items belong to one title, prepends that title's latest issue if it is not downloaded yet
    private fun addRecentIssuesIfNeeded(items: List<MyLibraryItem>): List<NewspaperIssueDescription> {
        // A list with zero titles (empty) or with several titles is returned unchanged.
        if (items.distinctBy { it.cid }.size != 1) {
            return items
        }
        // Books are skipped when choosing the title. A list made only of books gets a null cid and
        // is returned as it is.
        val cid = items.firstOrNull { it !is MyLibraryBookItem }?.cid
        cid?.let {
            val newspaper = ServiceLocator.getInstance()
                .newspaperProvider
                .getNewspaper(it)

            newspaper?.let {
                // If no item is dated at or after the newspaper's latestIssueDate, that newspaper
                // goes first. For example, with items up to the 3rd and a latest issue of the 5th,
                // the newspaper is prepended.
                if (items.none { it.issue.date.time >= newspaper.latestIssueDate.time }) {
                    return listOf(newspaper) + items
                }
            }
        }
        return items
    }

    /**
     * Only the first item processed while the page size is still zero computes it; after that, the
     * size is kept for every later item.
     */
    private fun calculatePageSizeIfNeeded(item: MyLibraryItem) {
        if (getPageWidth() == 0 || getPageHeight() == 0) {
            calculatePageSize(item, totalWidth, totalHeight)
        }
    }

    /**
     * Each thumbnail gets the shared selectedItems and editMode subjects, so they all react
     * together to selection and edit-mode changes.
     */
    override fun buildThumbnailViewVM(
        newspaper: NewspaperIssueDescription,
        subscription: CompositeDisposable
    ): DownloadedNewspaperViewVM {
        return DownloadedNewspaperViewVM(
            newspaper,
            subscription,
            baseUrl,
            getPageWidth(),
            getPageHeight(),
            selectedItems,
            editMode,
            openBookHelper,
            booksRepository
        )
    }

    fun openItem(cid: MyLibraryItem) {
        // setValue on LiveData must be called on the main thread.
        openMore.value = cid
    }

    fun onViewModeChanged(mode: ViewMode) {
        viewMode = mode
    }

    /**
     * Checks every known service once and then each service added later. Each call adds another
     * ServiceAdded subscription.
     */
    fun checkIfUpdateCreditCardNeeded() {
        val servicesWithFailingOrders =
            ServiceLocator.getInstance().serviceManager.services
        for (service in servicesWithFailingOrders) {
            checkIfUpdateCreditCardNeeded(service)
        }

        subscription.add(
            RxBus.getDefault().observerFor(ServiceAdded::class.java)
                .subscribe { serviceAdded ->
                    checkIfUpdateCreditCardNeeded(
                        serviceAdded.service
                    )
                }
        )
    }

    /**
     * Asks whether the service's latest order failed and, when the helper says a card update is
     * needed, posts that service for the view on the main thread.
     */
    private fun checkIfUpdateCreditCardNeeded(service: Service) {
        subscription.add(
            SubscriptionService.getIsLatestOrderFailed(service)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it ->
                    if (UpdateCreditCardHelper.isCreditCardUpdatingNeeded(
                            service,
                            it
                        )
                    ) {
                        shouldRequestUpdateCreditCardForService.setValue(service)
                    }
                })
    }
}
