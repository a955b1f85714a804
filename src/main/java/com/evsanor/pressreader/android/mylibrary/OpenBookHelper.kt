/*
 * Resolves what is needed to open a library book: it decides whether the device counts as offline,
 * gets or refreshes a DRM license through BooksRepository, finds or creates the matching
 * MyLibraryBookItem in the catalog and database, and starts or awaits its download. The public
 * entry points either return a Single<OpenBookDetails> or subscribe on the io scheduler with a
 * progress dialog. On the main thread they show any renew message, then launch the reader or start
 * a download, and failures become dialogs or a toast. Item state is shared through the
 * ServiceLocator catalog, MyLibraryItemDbAdapter and RxBus events, so the order of steps matters:
 * drop content, then license, then item update, then download.
 */
package com.evsanor.pressreader.android.mylibrary

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.Toast
import com.bluelinelabs.conductor.Router
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.CheckLicenseHelper
import com.evsanor.pressreader.android.core.NetworkConnectionManager
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.evsanor.pressreader.android.core.catalog.books.exception.BookCanNotBeOpenedOfflineException
import com.evsanor.pressreader.android.core.catalog.books.exception.BookDownloadingLimitException
import com.evsanor.pressreader.android.core.catalog.books.exception.PaidBookException
import com.evsanor.pressreader.android.core.catalog.books.exception.RenewBookFailedException
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.catalog.books.model.BookContentAvailability
import com.evsanor.pressreader.android.core.catalog.books.model.BookRenewLicenseMessage
import com.evsanor.pressreader.android.core.catalog.books.model.BookRenewLicenseStatus
import com.evsanor.pressreader.android.core.events.BookDownloadComplete
import com.evsanor.pressreader.android.core.events.MyLibraryItemChangedEvent
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog
import com.evsanor.pressreader.android.core.mylibrary.book.MyLibraryBookItem
import com.evsanor.pressreader.android.core.mylibrary.trx.MyLibraryItemDbAdapter
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.view.rx.RxProgressDialog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import javax.inject.Inject

/**
 * Injected with the repository used for license, details and purchase calls, and with the
 * ServiceManager whose primary service isOffline consults.
 */
class OpenBookHelper @Inject constructor(
    private val booksRepository: BooksRepository,
    private val serviceManage: ServiceManager
) {

    /**
     * Result of a successful open: the library item and the license that was used, plus an
     * optional renew message that showMessageIfNeeded displays before the follow-up action.
     */
    data class OpenBookDetails(
        val myLibraryBookItem: MyLibraryBookItem,
        val licenseWithMessage: LicenseeWithMessage
    )

    /**
     * Outcome of the connectivity check. Online means the network flow must run. Offline carries a
     * stored item and license that canOpenOffline accepted, so no network call is made.
     */
    sealed class OpenBookDependingOnService {
        object Online : OpenBookDependingOnService()
        class Offline(
            val myLibraryBookItem: MyLibraryBookItem,
            val license: License
        ) : OpenBookDependingOnService()
    }

    /**
     * Pairs a license with the server message from a renew; the message is null when the license
     * was created directly or reused.
     */
    data class LicenseeWithMessage(
        val license: License,
        val bookRenewLicenseMessage: BookRenewLicenseMessage? = null
    )

    /**
     * Download and open book
     *
     * Try to create and get license -> Create book item with license -> Start downloading -> Open book when finish downloading
     */
    fun getOpenBookDetails(
        book: Book,
        isSample: Boolean
    ): Single<OpenBookDetails> {
        /**
         * Whether an item exists, and whether it has a license, decides between reusing that
         * license and creating a new one.
         */
        val myLibraryBookItem = getMyLibraryBookItem(book)
        /**
         * An item stored as a sample stays a sample here even if the caller asks for full content.
         */
        val sample = myLibraryBookItem?.isSample == true || isSample

        val license = myLibraryBookItem?.license

        return when {
            license != null -> {

                // Expiry is only acted on when online; offline, an expired license falls through
                // to the last branch and the stored item is reused as is.
                if (!isOffline() && isExpired(license)) {
                    booksRepository.createLicense(book, sample)
                        .flatMap {
                            // Here `it` is the new license; the item is updated with it, or
                            // created, before the download is started or awaited.
                            getMyLibraryBookItemOrCreate(book, it, sample)
                                .flatMap { myLibraryBookItem -> startDownloadingIfNeeded(myLibraryBookItem, it, sample) }
                        }

                } else if (!isOffline() && contentIdHasChanged(myLibraryBookItem!!, book)) {
                    // The content id has changed, so the existing content is dropped and the new one is downloaded.
                    Single.fromCallable { dropBookContent(book) }
                        .flatMap {
                            // dropBookContent runs first inside fromCallable, so stored files and
                            // state are reset before the item is refreshed and downloaded again.
                            getMyLibraryBookItemOrCreate(book, license, sample)
                                .flatMap {
                                    startDownloadingIfNeeded(
                                        it,
                                        license,
                                        sample
                                    )
                                }
                        }
                } else {
                    // Used for a valid license with unchanged content, or when offline. The stored
                    // license is reused, and startDownloadingIfNeeded returns at once if the item
                    // is already ready.
                    getMyLibraryBookItemOrCreate(book, license, sample)
                        .flatMap { startDownloadingIfNeeded(it, license, sample) }
                }
            }

            else -> booksRepository.createLicense(book, sample)
                .flatMap {
                    // Used when there is no stored item or the item has no license. A new license
                    // is always requested before the item is touched.
                    getMyLibraryBookItemOrCreate(book, it, sample)
                        .flatMap { myLibraryBookItem -> startDownloadingIfNeeded(myLibraryBookItem, it, sample) }
                }
        }
    }

    /**
     * Download and open book
     *
     * Create/update and get license -> Create/update book item -> Start downloading -> Open book when finish downloading
     */
    fun getOpenBookDetailsForFullContent(book: Book): Single<OpenBookDetails> =
        getLicenseOrCreate(book, false)
            .flatMap {
                // Only the license is kept. Any renew message is dropped, because
                // startDownloadingIfNeeded builds its result without one.
                val license = it.license

                // isSample is fixed to false, so updateUrls marks the item as full content.
                getMyLibraryBookItemOrCreate(book, license, false)
                    .flatMap { myLibraryBookItem ->
                        startDownloadingIfNeeded(
                            myLibraryBookItem, license, false
                        )
                    }
            }

    /**
     * After the details resolve, the item is opened if it is ready; otherwise its download is
     * started by the private openBookOrDownload(item, router).
     */
    fun openBookOrDownload(
        book: Book,
        router: Router,
        activity: Activity,
        anchor: View,
        compositeDisposable: CompositeDisposable
    ) {
        openBook(
            book,
            false,
            activity,
            anchor,
            doOnAction = { openBookOrDownload(it.myLibraryBookItem, router) },
            compositeDisposable
        )
    }

    /**
     * Starts from an existing item and keeps its sample flag. The follow-up action uses the passed
     * item, not the one in the resolved details.
     */
    fun openBookOrDownload(
        myLibraryBookItem: MyLibraryBookItem,
        router: Router,
        activity: Activity,
        anchor: View,
        compositeDisposable: CompositeDisposable
    ) {
        openBook(
            myLibraryBookItem.book,
            myLibraryBookItem.isSample,
            activity,
            anchor,
            doOnAction = { openBookOrDownload(myLibraryBookItem, router) },
            compositeDisposable
        )
    }

    /**
     * Purchase-aware variant. When online it buys the book if availability requires it, fetches
     * details, gets a full-content license and drops any sample copy. It then opens the reader
     * directly, without waiting for a download.
     */
    fun openBookOrDownload(
        book: Book,
        bookContentAvailability: BookContentAvailability,
        router: Router,
        activity: Activity,
        anchor: View,
        compositeDisposable: CompositeDisposable
    ) {
        // The whole chain is added to compositeDisposable so the caller can cancel it with its own
        // lifecycle.
        compositeDisposable.add(openBookDependingOnConnection(book)
            .flatMap {
                when (it) {
                    is OpenBookDependingOnService.Online -> {
                        // Available passes straight through and Free triggers a repository
                        // purchase. Paid fails with an exception that
                        // handleOpenOrDownloadBookThrowable turns into a dialog.
                        purchaseBookIfNeeded(book, bookContentAvailability)
                            .flatMap {
                                getBookWithContent(book)
                            }.flatMap {
                                // The book with content and its license are paired so both reach
                                // the later steps.
                                getLicenseOrCreate(it, false).map { license -> it to license }
                            }.doOnSuccess { (bookWithContent, _) ->
                                dropSampleIfNeeded(bookWithContent)
                            }.flatMap { (bookWithContent, license) ->
                                getMyLibraryBookItemOrCreate(bookWithContent, license.license, false)
                                    .map { myLibraryBookItem ->
                                        myLibraryBookItem to license
                                    }
                            }
                            .map { (myLibraryBookItem, license) ->
                                OpenBookDetails(myLibraryBookItem, license)
                            }
                    }
                    is OpenBookDependingOnService.Offline -> {
                        // Offline: the stored item and license accepted by canOpenOffline are
                        // used, with no renew message.
                        Single.just(
                            OpenBookDetails(it.myLibraryBookItem, LicenseeWithMessage(it.license))
                        )
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxProgressDialog(activity))
            .subscribe({ openBookDetails ->
                showMessageIfNeeded(activity, openBookDetails) {
                    // The reader is opened with isSample false whatever the item's download state;
                    // nothing happens if the router has no activity attached.
                    router.activity?.startActivity(
                        ServiceLocator.getInstance().navigationController.getBookReaderView(
                            openBookDetails.myLibraryBookItem.book,
                            isSample = false
                        )
                    )
                }
            }, { throwable ->
                Timber.e(TAG, throwable.message.orEmpty())
                // Errors from any step, including the offline check, are shown to the user here.
                handleOpenOrDownloadBookThrowable(activity, anchor, throwable)
            }))
    }

    /**
     * Offline takes precedence. If isOffline is true the stored item decides; otherwise Online is
     * returned without looking at the stored item.
     */
    private fun openBookDependingOnConnection(
        book: Book,
    ): Single<OpenBookDependingOnService> {
        val result: Single<OpenBookDependingOnService> = if (isOffline()) {
            canOpenOffline(book)
        } else {
            Single.just(OpenBookDependingOnService.Online)
        }
        return result
    }

    /**
     * Allows offline use only when an item exists, it has a license, its expirationDate is not in
     * the past and no compromised clock is reported. A null expirationDate counts as not expired,
     * and any other case fails with BookCanNotBeOpenedOfflineException.
     */
    private fun canOpenOffline(book: Book): Single<OpenBookDependingOnService> {

        val myLibraryBookItem = getMyLibraryBookItem(book)
        val context = ServiceLocator.getInstance().context

        if (myLibraryBookItem != null) {
            // Example: an expirationDate of yesterday makes before(now) true, so the license is
            // rejected.
            var isLicenceWrong =
                myLibraryBookItem.expirationDate?.before(Calendar.getInstance().time) == true
            // Even with a future expiration date, a compromised clock rejects the item, since the
            // date comparison relies on that clock.
            isLicenceWrong = isLicenceWrong or CheckLicenseHelper.isClockCompromised(context)

            val license = myLibraryBookItem.license

            return if (!isLicenceWrong && license != null) {
                Single.just(OpenBookDependingOnService.Offline(myLibraryBookItem, license))
            } else {
                Single.error(BookCanNotBeOpenedOfflineException())
            }

        } else {
            return Single.error(BookCanNotBeOpenedOfflineException())
        }
    }

    /**
     * Shared subscriber for the first two public overloads. Work runs on io, results arrive on the
     * main thread behind a progress dialog, and any renew message is shown before doOnAction runs.
     */
    private fun openBook(
        book: Book,
        isSample: Boolean,
        activity: Activity,
        anchor: View,
        doOnAction: (OpenBookDetails) -> Unit,
        compositeDisposable: CompositeDisposable
    ) {
        compositeDisposable.add(openBookOrDownload(book, isSample)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxProgressDialog(activity))
            .subscribe({ openBookDetails ->

                showMessageIfNeeded(activity, openBookDetails) {
                    // Runs after the message dialog's OK button, or at once when there is no
                    // message.
                    doOnAction(openBookDetails)
                }
            }, { throwable ->
                Timber.e(TAG, throwable.message.orEmpty())
                handleOpenOrDownloadBookThrowable(activity, anchor, throwable)
            }))
    }

    /**
     * Core of the open flow. Online, it loads details when content is missing, gets or creates a
     * license and drops a sample copy, then finds or creates the item. It never starts a download;
     * the caller's action does that.
     */
    private fun openBookOrDownload(
        book: Book,
        isSample: Boolean
    ): Single<OpenBookDetails> {
        return openBookDependingOnConnection(book)
            .flatMap {
                when (it) {
                    is OpenBookDependingOnService.Online -> {
                        getBookWithContent(book)
                            .flatMap {
                                // The dropSampleIfNeeded that follows runs whatever isSample is,
                                // so a stored sample has its files cleared and its flag set to
                                // false. getMyLibraryBookItemOrCreate then sets the flag from
                                // isSample again.
                                getLicenseOrCreate(it, isSample).map { license -> it to license }
                            }.doOnSuccess { (bookWithContent, _) ->
                                dropSampleIfNeeded(bookWithContent)
                            }.flatMap { (bookWithContent, license) ->
                                getMyLibraryBookItemOrCreate(bookWithContent, license.license, isSample)
                                    .map { myLibraryBookItem ->
                                        myLibraryBookItem to license
                                    }
                            }
                            .map { (myLibraryBookItem, license) ->
                                OpenBookDetails(myLibraryBookItem, license)
                            }
                    }
                    is OpenBookDependingOnService.Offline -> {
                        // Offline: returns the stored item and license without any network call.
                        Single.just(
                            OpenBookDetails(it.myLibraryBookItem, LicenseeWithMessage(it.license))
                        )
                    }
                }
            }
    }

    /**
     * Chooses how to obtain a license from the stored item. A sample upgraded to full drops the
     * sample and creates a license; an expired license creates one and falls back to renew; a
     * changed content id drops the files and renews; otherwise it renews. Without a stored license
     * the book is purchased if needed and a license is created.
     */
    private fun getLicenseOrCreate(
        book: Book,
        isSample: Boolean
    ): Single<LicenseeWithMessage> {
        val myLibraryBookItem = getMyLibraryBookItem(book)
        val license = myLibraryBookItem?.license

        return when {
            license != null -> when {
                // The license is for a sample, but the full content is requested.
                myLibraryBookItem?.isSample == true && !isSample -> {
                    // The sample is dropped before the request, so if createLicense then fails the
                    // item is already reset.
                    Single.fromCallable {
                        dropSampleIfNeeded(book)
                    }.flatMap {
                        createLicense(book, isSample)
                    }
                }
                // This uses the item's own sample flag, not the isSample argument, and writes the
                // new license into the item through updateUrls.
                isExpired(license) -> {
                    createLicense(myLibraryBookItem!!)
                        .onErrorResumeNext { renewLicense(myLibraryBookItem) }
                }
                // The item is non-null here because the license was read from it.
                contentIdHasChanged(myLibraryBookItem!!, book) -> {
                    Single.fromCallable { dropBookContent(book) }.flatMap {
                        // The renew result is replaced with the existing license, so a renew
                        // message or a license created on RENEWED is not passed on.
                        renewLicense(myLibraryBookItem)
                            .map { LicenseeWithMessage(license) }
                    }
                }
                else -> {
                    // The server requires a renew call even for an existing license.
                    renewLicense(myLibraryBookItem)
                        .map { LicenseeWithMessage(license) }
                }
            }

            else -> {
                // Without a license, Paid availability fails here with PaidBookException or
                // RenewBookFailedException before any license call.
                purchaseBook(book)
                    .flatMap {
                        // If creation fails, an existing item is given a renew attempt; with no
                        // item the original error is passed on.
                        createLicense(book, isSample ).onErrorResumeNext {
                            if (myLibraryBookItem != null) {
                                renewLicense(myLibraryBookItem)
                            } else Single.error(it)
                        }
                    }
            }
        }
    }

    /**
     * The catalog lookup is keyed by issueId; an item of another type under that id yields null.
     */
    private fun getMyLibraryBookItem(book: Book): MyLibraryBookItem? {
        val myLibraryCatalog = ServiceLocator.getInstance().myLibraryCatalog
        return myLibraryCatalog.findItem(book.issueId) as? MyLibraryBookItem
    }

    /**
     * Turns a stored sample into an empty full-content item: the download is stopped, files are
     * removed, state is reset, the flag is cleared and the item is saved. SAMPLE_REMOVED is then
     * posted for listeners. Any isSample value other than false triggers this, and nothing happens
     * without an item.
     */
    private fun dropSampleIfNeeded(book: Book) {
        getMyLibraryBookItem(book)?.let {
            if (it.isSample != false) {
                it.stopDownloading()
                it.cleanUpStorage()
                it.correctState()
                it.resetState()
                it.isSample = false

                MyLibraryItemDbAdapter.update(it)
                RxBus.getDefault().postEvent(
                    MyLibraryItemChangedEvent(it, MyLibraryItemChangedEvent.ItemChangeType.SAMPLE_REMOVED)
                )
            }
        }
    }

    /**
     * Same reset as dropSampleIfNeeded, but it keeps the sample flag and posts no event; it is
     * used when the content id changes.
     */
    private fun dropBookContent(book: Book) {
        getMyLibraryBookItem(book)?.let {
            it.stopDownloading()
            it.cleanUpStorage()
            it.correctState()
            it.resetState()

            MyLibraryItemDbAdapter.update(it)
        }
    }

    /**
     * A missing end date counts as 0, so a license without an end is always treated as expired;
     * for example, an end one millisecond before now also gives true.
     */
    private fun isExpired(license: License) =
        Calendar.getInstance().time.time > (license.rights.end?.time ?: 0L)

    /**
     * Both ids must be present. If either side lacks one, the content is treated as unchanged.
     */
    private fun contentIdHasChanged(myLibraryBookItem: MyLibraryBookItem, book: Book) =
        myLibraryBookItem.book.content?.contentId != null
                && book.content?.contentId != null
                && myLibraryBookItem.book.content.contentId != book.content.contentId

    /**
     * Details are fetched only when content is absent, so later steps work with a book that
     * carries content.
     */
    private fun getBookWithContent(book: Book): Single<Book> =
        if (book.content == null) {
            booksRepository.getBookDetails(book)
        } else {
            Single.just(book)
        }

    /**
     * Finds the item by issueId. An existing item gets the license, URLs and expiration and is
     * saved; a missing one is created, inserted to obtain its id and added to the catalog. Because
     * the result is wrapped in Single.just, this work runs when the method is called, not on
     * subscription.
     */
    private fun getMyLibraryBookItemOrCreate(
        book: Book,
        license: License,
        isSample: Boolean
    ): Single<MyLibraryBookItem> = run {
        val myLibraryCatalog = ServiceLocator.getInstance().myLibraryCatalog

        var myLibraryBookItem: MyLibraryBookItem? = myLibraryCatalog.findItem(book.issueId) as? MyLibraryBookItem
        myLibraryBookItem?.let {
            it.updateUrls(license, isSample)
            it.updateExpirationDateIfOnline()
            MyLibraryItemDbAdapter.update(it)
        }
        if (myLibraryBookItem == null) {
            myLibraryBookItem = MyLibraryBookItem(book, license).apply {
                updateUrls(license, isSample)
                updateExpirationDateIfOnline()
                id = MyLibraryItemDbAdapter.insert(this)
                myLibraryCatalog.add(this)
            }
        }
        myLibraryBookItem
    }.let { Single.just(it) }

    /**
     * Rebinds the item to a license: the URL list is replaced with the license's publicationRef
     * and the sample flag is set. A pending renew error is cleared with a library event, and then
     * the license is stored. A null license leaves the item unchanged.
     */
    private fun MyLibraryBookItem.updateUrls(
        license: License?,
        isSample: Boolean
    ) {
        license?.let {
            licenseUrls.clear()
            addLicenseUrl(license.publicationRef)
            this.isSample = isSample
            if (renewError()) {
                setRenewError(false)
                RxBus.getDefault().postEvent(MyLibraryCatalog.MyLibraryEvent())
            }
            this.license = license
        }
    }

    /**
     * A ready item resolves at once and an item already downloading is awaited. Otherwise
     * download(false) is started inside fromCallable and then awaited.
     */
    private fun startDownloadingIfNeeded(
        myLibraryBookItem: MyLibraryBookItem,
        license: License,
        isSample: Boolean
    ): Single<OpenBookDetails> =
        when {
            myLibraryBookItem.isReady -> Single.just(
                OpenBookDetails(myLibraryBookItem, LicenseeWithMessage(license))
            )
            myLibraryBookItem.isDownloading -> getDownloadingObserver(
                myLibraryBookItem,
                license,
                isSample
            )
            else -> Single.fromCallable { myLibraryBookItem.download(false) }
                .flatMap { getDownloadingObserver(myLibraryBookItem, license, isSample) }
        }

    /**
     * Completes with the first BookDownloadComplete whose item cid matches; events for other items
     * are filtered out. The matched item is refreshed with the license before the details are
     * built.
     */
    private fun getDownloadingObserver(
        myLibraryBookItem: MyLibraryBookItem,
        license: License,
        isSample: Boolean
    ): Single<OpenBookDetails> =
        RxBus.getDefault()
            .observerFor(BookDownloadComplete::class.java)
            .filter { it.myLibraryItem.cid == myLibraryBookItem.cid }
            .flatMapSingle { getMyLibraryBookItemOrCreate(myLibraryBookItem.book, license, isSample) }
            .map { OpenBookDetails(it, LicenseeWithMessage(license)) }
            .firstOrError()

    /**
     * Opens the reader when content is ready; otherwise it only starts the download and opens
     * nothing.
     */
    private fun openBookOrDownload(myLibraryBookItem: MyLibraryBookItem, router: Router) {
        if (myLibraryBookItem.isReady) {
            router.activity?.startActivity(
                ServiceLocator.getInstance().navigationController
                    .getBookReaderView(myLibraryBookItem.book, isSample = false)
            )
        } else {
            myLibraryBookItem.download(false)
        }
    }

    /**
     * Shows the renew message in a dialog and calls doOnMessageClose only when OK is pressed; with
     * no message the callback runs at once.
     */
    private fun showMessageIfNeeded(
        activity: Activity,
        openBookDetails: OpenBookDetails,
        doOnMessageClose: () -> Unit
    ) {
        openBookDetails.licenseWithMessage.bookRenewLicenseMessage?.let { message ->
            // Substitute "{key}" placeholders with their values.
            var text = message.defaultValue
            // Example: defaultValue "Due {date}" with args date=Monday becomes "Due Monday"; a
            // placeholder with no matching arg stays as written.
            message.args?.let { args ->
                args.entries.forEach { (a, b) ->
                    text = text.replace("{$a}", b)
                }
            }

            AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.books_returned_title))
                .setMessage(text)
                .setPositiveButton(activity.getString(R.string.btn_ok)) { dialog, _ ->
                    doOnMessageClose()
                    // The close callback runs before the dialog is dismissed.
                    dialog.dismiss()
                }
                .show()
        } ?: doOnMessageClose()
    }

    /**
     * Known failures become dialogs: a paid book, a failed renewal or a book not allowed offline,
     * and the download limit. The renewal and offline case offers the hotspot map, and the
     * download limit is also tracked in analytics. Any other failure becomes a short toast with
     * the exception message.
     */
    private fun handleOpenOrDownloadBookThrowable(
        activity: Activity,
        anchor: View,
        throwable: Throwable
    ) {
        when (throwable) {
            is PaidBookException -> {
                AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.books_paid_title))
                    .setMessage(activity.getString(R.string.books_paid_message))
                    .setPositiveButton(activity.getString(R.string.btn_ok)) { dialog, _ ->
                        dialog.dismiss()
                    }.show()
            }
            is RenewBookFailedException,
            is BookCanNotBeOpenedOfflineException -> {
                AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.books_license_expired_title))
                    .setMessage(activity.getString(R.string.books_license_expired_message))
                    .setPositiveButton(
                        activity.getString(R.string.books_license_expired_button_open_map)
                    ) { dialog, _ ->
                        dialog.dismiss()
                        // The map opens on the dialog router for this activity, with no extra
                        // argument.
                        ServiceLocator.getInstance().navigationController.openHotspotMap(
                            NavigationController.getConductorDialogRouter(activity),
                            null
                        )
                    }
                    .setNegativeButton(activity.getString(R.string.btn_ok)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
            is BookDownloadingLimitException -> {
                AlertDialog.Builder(activity)
                    .setMessage(R.string.books_downloading_limit_message)
                    .setNegativeButton(activity.getString(R.string.btn_ok)) { dialog, _ ->
                        dialog.dismiss()
                    }.show()
                // The analytics event is sent when the dialog is shown, not when it is dismissed.
                ServiceLocator.getInstance().analyticsTracker.PR_BookLimitMessage()
            }
            else -> Toast.makeText(activity, throwable.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Requests a new license for the item's book and sample flag, writes it into the item and
     * attaches the optional message; renewLicense uses this to pass on a RENEWED message.
     */
    private fun createLicense(
        myLibraryBookItem: MyLibraryBookItem,
        licenseRenewLicenseMessage: BookRenewLicenseMessage? = null
    )
            : Single<LicenseeWithMessage> =
        booksRepository.createLicense(myLibraryBookItem.book, myLibraryBookItem.isSample)
            .doOnSuccess { myLibraryBookItem.updateUrls(it, myLibraryBookItem.isSample) }
            .map { LicenseeWithMessage(it, licenseRenewLicenseMessage) }

    /**
     * Does not update any item; getMyLibraryBookItemOrCreate applies the license to the item
     * later.
     */
    private fun createLicense(book: Book, isSample: Boolean): Single<LicenseeWithMessage> =
        booksRepository.createLicense(book, isSample).map { LicenseeWithMessage(it) }

    /**
     * Interprets the renew response. PURCHASE_REQUIRED tries a silent purchase and then runs the
     * open flow again. RENEWED creates a fresh license that carries the message, and any other
     * status keeps the item's license with the message, or fails if the item has none.
     */
    private fun renewLicense(myLibraryBookItem: MyLibraryBookItem): Single<LicenseeWithMessage> =
        booksRepository.renewLicense(myLibraryBookItem.book)
            .flatMap {
                when (it.status) {
                    BookRenewLicenseStatus.PURCHASE_REQUIRED -> {
                        // Renewing failed, so a silent purchase is attempted.
                        purchaseBook(myLibraryBookItem.book)
                            .onErrorResumeNext {
                                // When the purchase fails, the item is flagged with a renew error,
                                // saved and announced with a library event before
                                // RenewBookFailedException is raised.
                                MyLibraryItemDbAdapter.update(myLibraryBookItem.apply { setRenewError(true) })
                                RxBus.getDefault().postEvent(MyLibraryCatalog.MyLibraryEvent())
                                Single.error(RenewBookFailedException())
                            }
                            .flatMap {
                                // Running the open flow again after the purchase fetches a license
                                // once more; only that license is kept, without its message.
                                openBookOrDownload(myLibraryBookItem.book, isSample = false)
                                    .map { res -> LicenseeWithMessage(res.licenseWithMessage.license) }
                            }
                    }
                    BookRenewLicenseStatus.RENEWED -> {
                        createLicense(myLibraryBookItem, it.message)
                    }
                    else -> {
                        myLibraryBookItem.license?.let { license ->
                            Single.just(LicenseeWithMessage(license, it.message))
                        } ?: Single.error(Exception("Renew license - License can not be null."))
                    }
                }
            }

    /**
     * Fetches the current availability first, then purchases only when it requires one.
     */
    private fun purchaseBook(book: Book): Single<Unit> =
        booksRepository.getBookContentAvailability(book)
            .flatMap {
                purchaseBookIfNeeded(book, it)
            }

    private fun purchaseBookIfNeeded(book: Book, bookContentAvailability: BookContentAvailability): Single<Unit> {
        return when (bookContentAvailability) {
            is BookContentAvailability.Available -> Single.just(Unit)
            is BookContentAvailability.Free -> booksRepository.purchaseBook(bookContentAvailability.bookPurchaseProduct)
            is BookContentAvailability.Paid -> {
                // A Paid book already in the library is reported as a failed renewal, which brings
                // up the hotspot map dialog; a Paid book not in the library brings up the
                // paid-book dialog.
                getMyLibraryBookItem(book)?.let {
                    Single.error<Unit>(RenewBookFailedException())
                } ?: Single.error(PaidBookException())
            }
        }
    }

    /**
     * Online only: sets the item's expiration to 2 * 7 = 14 days from now and saves it.
     * canOpenOffline later checks this date.
     */
    private fun MyLibraryBookItem.updateExpirationDateIfOnline() {
        if (!isOffline()) {
            expirationDate = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, 2 * 7)
            }.time
            MyLibraryItemDbAdapter.update(this)
        }
    }

    /**
     * Offline when no network is available or the primary service reports offline; a null primary
     * service counts as online if the network is up.
     */
    private fun isOffline(): Boolean {
        val primaryService = serviceManage.primaryService
        return !NetworkConnectionManager.isNetworkAvailable() || primaryService?.isOffline == true
    }

    companion object {
        /**
         * Log tag passed to Timber.e in the error handlers.
         */
        private const val TAG = "OpenBookHelper"
    }
}
