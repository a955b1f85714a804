/*
 * Hosts an e-book reading screen. It waits for the view model to deliver a license, a book file
 * and saved reading locations, starts a local web server over them, builds a Publication from the
 * server's manifest and embeds a Navigator web view that renders the pages. Navigator callbacks
 * for location changes, text selection, highlight taps, viewport resizes and three tap zones are
 * posted to the main handler, and they drive the toolbar, seek bar, page counters and popups. The
 * font, contents, search and highlight popups call back through listener interfaces to change view
 * settings, jump to locators, or store bookmarks and highlights in the view model. The navigator
 * and publication fields stay null until a book opens, so most calls on them do nothing before
 * then, and onDestroyView or the get-book button tears them down again.
 */
package com.evsanor.pressreader.android.publications.books.viewcontroller

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.LiveData

import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.core.HandlerHolder
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.reader.books.BookLineHeight
import com.evsanor.pressreader.android.core.reader.books.BookTextAlignment
import com.evsanor.pressreader.android.core.utils.Serializer
import com.evsanor.pressreader.android.di.BooksComponent
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.extenstions.toGone
import com.evsanor.pressreader.android.extenstions.toVisible
import com.evsanor.pressreader.android.publications.books.BookReaderLocationCalculator
import com.evsanor.pressreader.android.publications.books.R
import com.evsanor.pressreader.android.publications.books.drm.EncryptionManifest
import com.evsanor.pressreader.android.publications.books.model.BookLink
import com.evsanor.pressreader.android.publications.books.model.BookReadingLocation
import com.evsanor.pressreader.android.publications.books.model.BookSearchEntity
import com.evsanor.pressreader.android.publications.books.model.BookSearchResult
import com.evsanor.pressreader.android.publications.books.model.BookSingleBookmark
import com.evsanor.pressreader.android.publications.books.model.BookSingleHighlight
import com.evsanor.pressreader.android.publications.books.model.getFormattedHref
import com.evsanor.pressreader.android.publications.books.model.isLastPage
import com.evsanor.pressreader.android.publications.books.model.size
import com.evsanor.pressreader.android.publications.books.view.popup.BookContentPopup
import com.evsanor.pressreader.android.publications.books.view.popup.BookFontPopup
import com.evsanor.pressreader.android.publications.books.view.popup.BookHighlightPopup
import com.evsanor.pressreader.android.publications.books.view.popup.BookHighlightPopup.BookHighlightAction
import com.evsanor.pressreader.android.publications.books.view.popup.BookHighlightPopup.BookHighlightContent
import com.evsanor.pressreader.android.publications.books.view.popup.BookSearchPopup
import com.evsanor.pressreader.android.publications.books.view.popup.FontFamilyPopup
import com.evsanor.pressreader.android.publications.books.vm.BookReaderViewModel
import com.evsanor.pressreader.android.publications.books.webserver.WebServer
import com.evsanor.pressreader.android.view.BookPurchasePopup
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.squareup.moshi.JsonAdapter

import io.flowpub.androidsdk.navigator.AdvancedSettings
import io.flowpub.androidsdk.navigator.HotZone
import io.flowpub.androidsdk.navigator.HotZoneGeometry
import io.flowpub.androidsdk.navigator.Navigator
import io.flowpub.androidsdk.navigator.ReadingMode
import io.flowpub.androidsdk.navigator.Rect
import io.flowpub.androidsdk.navigator.SelectedHighlightInfo
import io.flowpub.androidsdk.navigator.SelectionInfo
import io.flowpub.androidsdk.navigator.ViewSettings
import io.flowpub.androidsdk.publication.Link
import io.flowpub.androidsdk.publication.Location
import io.flowpub.androidsdk.publication.Locator
import io.flowpub.androidsdk.publication.Publication
import io.flowpub.androidsdk.publication.PublicationTypes
import io.flowpub.androidsdk.webview.ThirdPartyAssetsHandler
import io.flowpub.androidsdk.webview.WebView

import java.io.File
import java.util.UUID

import javax.inject.Inject

/**
 * Listens to the font, contents and font-family popups. One subscription to
 * bookReaderDetailsLiveData, made in onViewCreated, starts the whole loading chain.
 */
class BookReaderViewController(arguments: Bundle) : BaseViewController(arguments), BookFontPopup.Listener, BookContentPopup.Listener, FontFamilyPopup.Listener {
    /**
     * Filled by BooksComponent at the start of onCreateView and initialised right after, so it
     * must not be read before the view is created.
     */
    @Inject
    lateinit var viewModel: BookReaderViewModel

    /**
     * Turns an absolute position and the publication size into a pair whose first value is the
     * current page, as the destructuring in updateBookLocation shows.
     */
    @Inject
    lateinit var bookReaderLocationCalculator: BookReaderLocationCalculator

    /**
     * Set at the end of the makePublication callback and cleared on view destruction or by the
     * get-book button. Every use is null-safe, so calls made before loading do nothing.
     */
    internal var navigator: Navigator? = null
    /**
     * Assigned only when openPublication runs, which may wait for the reading-position dialog.
     * Until then, seek bar setup, chapter lookups and bookmark titles resolve to nothing.
     */
    internal var publication: Publication? = null
    /**
     * Loading dialog stored for Resource.Loading and dismissed once the publication opens or an
     * error arrives.
     */
    internal var progress: Dialog? = null

    // views
    private var mainContainer: View? = null
    private var toolbar: Toolbar? = null
    private var bottomContainer: View? = null
    private var titleTextView: TextView? = null
    private var subtitleTextView: TextView? = null
    private var bookReaderContainer: FrameLayout? = null
    /**
     * Dimming layer shown under the search popup and hidden again when that popup closes.
     */
    private var popupBackground: View? = null
    private var bookmarkImageView: ImageView? = null
    private var fullscreenBookmarkImageView: ImageView? = null
    private var fontImageView: View? = null
    private var bookContentImageView: View? = null
    private var searchImageView: View? = null
    private var locationTextView: TextView? = null
    private var percentageTextView: TextView? = null
    private var fullscreenPercentageTextView: TextView? = null
    /**
     * Compact percentage and bookmark bar, visible only while the toolbar is hidden.
     */
    private var bottomFullscreenContainer: View? = null
    /**
     * Its max is the publication size, so its progress is an absolute position and not a
     * percentage.
     */
    internal var seekBar: SeekBar? = null
    private var chapterTextView: TextView? = null
    /**
     * Sample-only container that is visible only together with the toolbar.
     */
    private var buttonTopContainer: View? = null
    private var getBookButton: MaterialButton? = null

    // args
    private val book: Book by lazy { args.getSerializable("book") as Book }
    /**
     * Only passed to the view model on init. isSampleContent below comes from the loaded data
     * instead and drives the sample UI.
     */
    private val isSample: Boolean by lazy { args.getBoolean("is_sample", false) }

    // data
    private lateinit var webserver: WebServer
    /**
     * Set by bindData from the loaded details. It controls the get-book button and the purchase
     * popup at the last page.
     */
    private var isSampleContent = false
    /**
     * Keeps the purchase popup to one showing per controller instance.
     */
    private var hasShownPurchasePopup: Boolean = false

    /**
     * True from the moment the user grabs the seek bar until the next location change. That change
     * then leaves the toolbar open instead of hiding it.
     */
    private var trackingTouchOnSeekBar = false

    /**
     * At most one highlight popup exists. While it is non-null, every tap zone closes it instead
     * of paging.
     */
    private var highlightPopup: BookHighlightPopup? = null
    private var fontPopup: BookFontPopup? = null

    /**
     * Scroll offset of the search results, saved when the search popup closes so the next one
     * reopens at the same place.
     */
    private var latestSearchScrollOffset = 0

    /**
     * Posted with a delay to hide the chrome. Any pending copy is removed before a new delay is
     * posted, and it is removed again when the view is destroyed.
     */
    internal val autoHideToolbarRunnable = Runnable { toggleToolbar(false) }
    /**
     * Shared Moshi adapter that turns a Locator into the JSON string that the navigator's open and
     * go-to calls take.
     */
    private val locatorAdapter: JsonAdapter<Locator> = Serializer.getMoshi().adapter(Locator::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Injection must come before viewModel.init because viewModel is a lateinit field that
        // this call fills.
        BooksComponent.component.inject(this)
        viewModel.init(book, isSample)

        // Inflated without attaching to the container; the returned view is attached by the
        // caller. Each view reference is cached for null-safe use until onDestroyView.
        val view = inflater.inflate(R.layout.book_reader, container, false).apply {
            mainContainer = findViewById(R.id.main_container)
            toolbar = findViewById(R.id.book_reader_toolbar)
            titleTextView = findViewById(R.id.toolbar_title_text_view)
            subtitleTextView = findViewById(R.id.toolbar_subtitle_text_view)
            bookReaderContainer = findViewById(R.id.book_reader_container)
            popupBackground = findViewById(R.id.popup_background)
            bottomFullscreenContainer = findViewById(R.id.bottom_fullscreen_container)
            fullscreenBookmarkImageView = findViewById(R.id.book_reader_fullscreen_bookmark_image_view)
            fullscreenPercentageTextView = findViewById(R.id.book_reader_fullscreen_percentage_text_view)
            bottomContainer = findViewById(R.id.bottom_container)
            fontImageView = findViewById(R.id.book_reader_font_image_view)
            bookContentImageView = findViewById(R.id.book_reader_book_content_image_view)
            bookmarkImageView = findViewById(R.id.book_reader_bookmark_image_view)
            searchImageView = findViewById(R.id.book_reader_search_image_view)
            locationTextView = findViewById(R.id.book_reader_location_text_view)
            percentageTextView = findViewById(R.id.book_reader_percentage_text_view)
            seekBar = findViewById(R.id.book_reader_seek_bar)
            chapterTextView = findViewById(R.id.book_reader_chapter_text_view)
            buttonTopContainer = findViewById(R.id.book_reader_button_top_container)
            getBookButton = findViewById(R.id.book_reader_get_book_button)
        }

        return view
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)

        // Logs through the project's logger under the shared tag.
        Timber.d(TAG, "BookReaderViewController | onDestroy")

        // The pending auto-hide is cancelled first, so it cannot run after the view fields below
        // are cleared.
        HandlerHolder.getHandler().removeCallbacks(autoHideToolbarRunnable)
        // Handlers are detached before destroy so no navigator callback reaches this controller
        // during teardown.
        removeNavigatorListeners()
        navigator?.destroy()
        navigator = null
        publication = null
        progress = null
        mainContainer = null
        toolbar = null
        titleTextView = null
        subtitleTextView = null
        bookReaderContainer = null
        popupBackground = null
        bottomFullscreenContainer = null
        fullscreenBookmarkImageView = null
        fullscreenPercentageTextView = null
        bottomContainer = null
        bookmarkImageView = null
        fontImageView = null
        bookContentImageView = null
        searchImageView = null
        locationTextView = null
        percentageTextView = null
        seekBar = null
        chapterTextView = null
        buttonTopContainer = null
        getBookButton = null
    }

    override fun onDetach(view: View) {
        super.onDetach(view)

        // Reports closing whenever the view is detached, which is separate from view destruction.
        viewModel.onViewClosed()
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        // The toolbar's navigation icon closes the screen.
        toolbar?.setNavigationOnClickListener { finish() }

        // Title and author come straight from the book argument, so they show before any loading
        // finishes.
        titleTextView?.text = book.title
        subtitleTextView?.text = book.authorName
        // The search popup reopens with the last loaded query, if there is one.
        searchImageView?.setOnClickListener { showSearchPopup(it, viewModel.searchResultLiveData.value) }
        bookmarkImageView?.setOnClickListener { onBookmarkClicked() }
        fullscreenBookmarkImageView?.setOnClickListener { onBookmarkClicked() }
        // Opening the contents or font popup is reported to the view model. The matching close
        // callbacks report onPopupsClosed.
        bookContentImageView?.setOnClickListener {
            showTocPopup(it)
            trackOpenPopup()
        }
        fontImageView?.setOnClickListener {
            showFontPopup(it)
            trackOpenPopup()
        }
        // Tears the current reader down: the server stops, navigator handlers are removed, the
        // navigator is destroyed and its web view leaves the container before the fields are
        // nulled. If the view model then emits another Loaded resource, bindData builds a new
        // server and navigator from it.
        getBookButton?.setOnClickListener {
            webserver.stop()
            removeNavigatorListeners()
            navigator?.destroy()
            bookReaderContainer?.removeAllViews()

            toggleToolbar(false)

            navigator = null
            publication = null

            // These are hidden here because toggleToolbar(false) just above made their container
            // visible.
            fullscreenPercentageTextView?.visibility = View.GONE
            fullscreenBookmarkImageView?.visibility = View.INVISIBLE

            viewModel.onGetBookClicked()
        }
        // Consume touches so they don't reach the reader underneath
        bottomContainer?.setOnTouchListener { _, _ -> true }

        // Subscribing last means the Loaded callback can rely on the views and click listeners set
        // up above.
        subscribeToViewModelUpdated()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // After a configuration change the chrome is hidden and the font popup dismissed, because
        // that popup is anchored to a toolbar button that may have moved.
        toggleToolbar(false)
        removeFontPopup()
    }

    /**
     * Builds the reader from the loaded details. The web server starts first because the
     * publication manifest is fetched from its URL. makePublication reports back through a
     * callback that either shows an error dialog or creates the navigator, inserts its web view
     * and opens the book at the local or remote reading location. An exception thrown while
     * starting this chain shows an error and closes the screen.
     */
    private fun bindData(data: License, file: File, encManifest: EncryptionManifest?, isSampleContent: Boolean, readingLocation: BookReadingLocation) {
        this.isSampleContent = isSampleContent

        // Serves the book file with its license and encryption manifest; the manifest.json URL
        // below is built from this server.
        webserver = WebServer(
            activity?.assets, data, file, encManifest,
            ServiceLocator.getInstance().generalInfo
        ).also {
            it.start()
        }

        try {
            Publication.Factory.makePublication(
                activity!!,
                PublicationTypes.Readium, webserver.getURLAppendPath("manifest.json")
            ) { publication, error ->
                if (error != null) {
                    // An error or a null publication shows a dialog and returns, which leaves
                    // navigator null and the screen open.
                    AlertDialog.Builder(activity!!)
                        .setTitle(R.string.error_dialog_title)
                        .setMessage(error.message)
                        .show()
                    return@makePublication
                } else if (publication == null) {
                    AlertDialog.Builder(activity!!)
                        .setTitle(R.string.error_dialog_title)
                        .setMessage("No publication")
                        .show()
                    return@makePublication
                }

                // The view model learns about the publication before any navigator exists.
                viewModel.onPublicationLoaded(publication)

                // Asset path handlers are added to the web view factory before the navigator
                // creates its web view from it.
                val newWebView = configurePathHandlers(WebView.Factory)
                val navigator = Navigator.Factory.makeNavigator(activity!!, newWebView)

                // The navigator's web view is sized to fill the reader container.
                bookReaderContainer?.addView(navigator.webView)
                navigator.webView.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // The font stylesheets are registered so the families offered by the font popup
                // can be applied later.
                navigator.setCustomStyleSheets(BookFontPopup.fontPaths)

                with(ServiceLocator.getInstance().userSettings) {
                    // Initial settings come from the saved user settings. The reading, spread and
                    // alignment strings are parsed by the view model, and line height is widened
                    // to Double.
                    val viewSettings = ViewSettings(50,
                        fontSize = booksFontSize,
                        fontFamily = booksFontFamily,
                        readingMode = viewModel.parseReadingMode(booksReadingMode),
                        spreadMode = viewModel.parseSpreadMode(booksSpreadMode),
                        textAlignment = viewModel.parseTextAlignment(booksTextAlignment),
                        advancedSettings = AdvancedSettings.ON,
                        lineHeight = booksLineHeight.toDouble()
                    )

                    // Opens the publication at the given locator and wires the reader callbacks
                    val openPublication: (Locator?) -> Unit = { locator ->
                        this@BookReaderViewController.publication = publication
                        navigator.setLocationChangedHandler(locationChangedHandler)
                        navigator.addSelectionChangedHandler(selectionChangedHandler)
                        navigator.addHighlightSelectedHandler(highlightsSelectedHandler)
                        navigator.setOnViewportResizeStartImmediateHandler(onViewportResizeStartImmediateHandler)
                        navigator.setOnViewportResizedHandler(onViewportResizedHandler)
                        navigator.addHotZone(leftTapHotZone)
                        navigator.addHotZone(rightTapHotZone)
                        navigator.addHotZone(middleHotZone)
                        navigator.openPublication(
                            publication,
                            locator?.let { locatorAdapter.toJson(it) },
                            viewSettings
                        )
                        progress?.dismiss()
                        bindSeekBar()
                        viewSettings.readingMode?.let { changeReadingMode(it) }
                        toggleToolbar(true)
                        HandlerHolder.getHandler().postDelayed(autoHideToolbarRunnable, DELAY_TOOLBAR_INITIAL_HIDE)
                    }

                    // Both saved positions are turned into page numbers, and a missing location
                    // counts as position 0. The choice below compares pages, not raw positions, so
                    // two positions that the calculator maps to the same page open the local
                    // location without asking.
                    val currentLocalPosition = bookReaderLocationCalculator.calculateLocation(
                        readingLocation.local?.locations?.position ?: 0,
                        publication.size()
                    ).first

                    val currentRemotePosition = bookReaderLocationCalculator.calculateLocation(
                        readingLocation.remote?.locations?.position ?: 0,
                        publication.size()
                    ).first

                    // Different pages ask the user: yes resumes from the local location, no from
                    // the remote one. openPublication runs only after that choice, so publication
                    // stays null while the dialog is up.
                    if (currentLocalPosition != currentRemotePosition) {
                        showBookReadingPositionDialog(
                            currentLocalPosition,
                            currentRemotePosition,
                            readingLocation.date,
                            readingLocation.time,
                            readingLocation.deviceName,
                            onYesClicked = { openPublication(readingLocation.local) },
                            onNoClicked = { openPublication(readingLocation.remote) }
                        )
                    } else {
                        // Matching pages open straight at the local location.
                        openPublication(readingLocation.local)
                    }
                }

                // Stored synchronously after the block. openPublication captures the local
                // navigator, so this assignment does not wait for the dialog.
                this.navigator = navigator
            }
        } catch (exc: Throwable) {
            // Any throw from server or publication setup shows its message and closes the screen
            // once the alert is handled.
            showErrorAlertDialog(exc.message!!) { finish() }
        }
    }

    /**
     * Sets the seek bar range to the publication size and installs its listener. openPublication
     * calls this after setting publication; with no publication the max falls to 0.
     */
    internal fun bindSeekBar() {
        seekBar?.apply {
            max = publication?.size() ?: 0
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Latest value seen by onProgressChanged, including programmatic changes from
                // locationChangedHandler. It is read when a drag ends.
                var progress: Int = 0

                // Starting a drag marks the touch and cancels the auto-hide, so the toolbar stays
                // up while scrubbing.
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    trackingTouchOnSeekBar = true
                    HandlerHolder.getHandler().removeCallbacks(autoHideToolbarRunnable)
                }

                // Updates the chapter label live while scrubbing, before any navigation happens.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    this.progress = progress
                    updateSeekBarChapter(progress)
                }

                // Navigation happens only on release. The resulting location change sees
                // trackingTouchOnSeekBar and leaves the toolbar open.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    navigator?.goToLocationWithAbsolutePosition(progress) { _, _ -> }
                }
            })
        }
    }

    /**
     * Shows the title of the locator at an absolute position. A position that does not resolve
     * leaves the previous label in place.
     */
    internal fun updateSeekBarChapter(position: Int) {
        publication?.resolveAbsolutePosition(position)?.let {
            chapterTextView?.text = it.title
        }
    }

    /**
     * Registers a handler that serves the third-party path prefix for the given domain from the
     * app's assets. It changes and returns the same factory.
     */
    private fun configurePathHandlers(webViewFactory: WebView.Factory): WebView.Factory {
        return webViewFactory.apply {
            setHandlersForDomain("assets.flowpub.io", hashMapOf(
                "/ThirdParty/" to ThirdPartyAssetsHandler(
                    "ThirdParty",
                    activity!!
                )
            ))
        }
    }

    /**
     * Only one font popup exists, so any previous one is dismissed first. The popup is preset from
     * the saved user settings, and isReturning picks the reopen animation used when coming back
     * from the font-family popup.
     */
    private fun showFontPopup(button: View, isReturning: Boolean = false) {
        removeFontPopup()

        val context = ContextThemeWrapper(view?.context, R.style.Theme_Pressreader)
        fontPopup = BookFontPopup(context, this).apply {
            ServiceLocator.getInstance().userSettings.apply {
                setReadingModeSelected(booksReadingMode)
                setSpreadModeSelected(booksSpreadMode)
                setTextAlignmentSelected(booksTextAlignment)
                setTextSpacingSelected(booksLineHeight)
            }
            animationStyle = if (isReturning)
                R.style.DropupReopenPopupAnimation
            else
                R.style.DropupPopupAnimation
            // Drops up from the font button, the same anchor that onTapFontFamily and
            // onBackFromFontFamilyPopup use.
            showAsDropDown(button)
        }
    }

    /**
     * Collects fresh contents data on each opening: the current position, the table of contents,
     * the publication's position list (empty when nothing is loaded), bookmarks sorted by location
     * and highlights sorted by date.
     */
    private fun showTocPopup(button: View) {
        val bookContent = BookContentPopup.BookContent(
            book,
            viewModel.currentReadingPosition,
            viewModel.toc,
            publication?.tocPositionList ?: listOf(),
            viewModel.getBookmarks(sortedByLocation = true),
            viewModel.getHighlights(sortedByDate = true)
        )

        // The publication size, or 0 before loading, lets the popup turn positions into pages with
        // the same calculator.
        BookContentPopup(
            context = ContextThemeWrapper(view?.context, R.style.Theme_Pressreader),
            bookContent = bookContent,
            listener = this,
            bookReaderLocationCalculator = bookReaderLocationCalculator,
            publicationSize = publication?.size() ?: 0
        ).apply {
            animationStyle = R.style.DropdownPopupAnimation
        }.showAsDropDown(button)
    }

    /**
     * Reuses the query of a loaded search result. Any other state, including null, starts with an
     * empty query.
     */
    private fun showSearchPopup(button: View?, resource: Resource<BookSearchResult>?) {
        showSearchPopup(
            button,
            if (resource is Resource.Loaded) resource.data.query
            else ""
        )
    }

    /**
     * A null anchor makes this a no-op, so neither the popup nor the dimming appears.
     */
    private fun showSearchPopup(button: View?, initialQuery: String) {
        button ?: return

        BookSearchPopup(
            context = ContextThemeWrapper(view?.context, R.style.Theme_Pressreader),
            bookReaderLocationCalculator = bookReaderLocationCalculator
        ).apply {
            // Bound to viewLifecycleOwner so its observation of search results ends with the view.
            animationStyle = R.style.DropdownPopupAnimation
            bind(
                viewLifecycleOwner,
                initialQuery,
                latestSearchScrollOffset,
                object : BookSearchPopup.Listener {
                    override fun onPopupClosed(
                        verticalScrollOffset: Int,
                        clearHighlightsByDismiss: Boolean
                    ) {
                        // Closing always removes the dimming and saves the scroll offset. Only a
                        // dismiss that asks for it removes the search highlights and resets the
                        // result to Uninitialized, so the next popup starts empty.
                        hidePopupBackground()
                        latestSearchScrollOffset = verticalScrollOffset
                        if (clearHighlightsByDismiss) {
                            navigator?.removeHighlights(viewModel.getSearchHighlightsId())
                            viewModel.searchResultLiveData.value = Resource.Uninitialized()
                        }
                    }

                    override fun onBookSearchQueryChanged(query: String) {
                        // Queries are ignored until a publication is loaded.
                        viewModel.bookSearch(query, publication ?: return)
                    }

                    override val searchResult: LiveData<Resource<BookSearchResult>>
                        get() = viewModel.searchResultLiveData

                    override fun onBookEntityClicked(
                        bookSearchEntity: BookSearchEntity,
                        searchResult: BookSearchResult
                    ) {
                        // Old search highlights are removed before jumping. The match's relative
                        // position within its link is resolved to a locator, and nothing happens
                        // if it does not resolve.
                        navigator?.removeHighlights(viewModel.getSearchHighlightsId())
                        publication?.resolveRelativePosition(
                            bookSearchEntity.searchQueryRelativePosition,
                            bookSearchEntity.bookLink.link
                        )?.let { locator ->
                            navigator?.goToLocationWithLocatorJSON(
                                locatorAdapter.toJson(
                                    locator
                                )
                            ) { }
                        }
                    }
                })
        }.showAsDropDown(button)

        // The dimming goes up after the popup is shown and comes down in onPopupClosed.
        showPopupBackground()
    }

    /**
     * Edits the first highlight the navigator reports as tapped, looked up by id among the stored
     * highlights. If it is not stored, no popup appears.
     */
    private fun showEditHighlightPopup(selectedHighlightInfo: SelectedHighlightInfo) {
        selectedHighlightInfo.highlights.firstOrNull()?.let { highlightInfo ->
            viewModel.getHighlights().highlights.firstOrNull { it.id == highlightInfo.id }
                ?.let { highlight ->
                    showHighlightPopup(
                        BookHighlightContent(
                            highlight.id, highlight.text, highlight.start, highlight.end, highlight.color
                        ),
                        highlightInfo.rects
                    )
                }
        }
    }

    /**
     * Runs when the user finishes a selection. The work is posted to the main handler and skipped
     * if the activity is gone. The start locator is re-resolved from its href and relative
     * position, falling back to the navigator's own start. A popup for a new highlight then opens
     * with a fresh random id and no color.
     */
    internal val selectionChangedHandler: (SelectionInfo) -> Unit = { selectionInfo ->
        HandlerHolder.getHandler().post {
            activity ?: return@post

            // Resolve the full start locator from the selection's href and relative position.
            val fixedStartInfo = publication?.resolveRelativePosition(
                selectionInfo.start.locations?.relativePosition ?: 0,
                Link(selectionInfo.start.href)
            )

            // Only the start is replaced; the content, rects, end and existing highlights are
            // kept.
            val info = SelectionInfo(
                selectionInfo.content,
                selectionInfo.rects,
                start = fixedStartInfo ?: selectionInfo.start,
                end = selectionInfo.end,
                highlights = selectionInfo.highlights
            )

            showHighlightPopup(
                BookHighlightContent(
                    highlightId = UUID.randomUUID().toString(),
                    text = info.content,
                    start = info.start,
                    end = info.end,
                    selectedColor = null
                ),
                info.rects
            )
            // Registered after showHighlightPopup because its call to removeHighlightPopup removes
            // every selection-changing handler; registering earlier would be undone at once.
            navigator?.addSelectionChangingHandler(selectionChangingHandler)
        }
    }

    /**
     * While a selection is being dragged, the popup is dismissed but the selection and this
     * handler stay, so the finished selection shows a new popup.
     */
    private val selectionChangingHandler: (SelectionInfo) -> Unit = {
        HandlerHolder.getHandler().post {
            removeHighlightPopup(clearSelection = false, removeSelectionHandler = false)
        }
    }

    /**
     * Tapping an existing highlight opens the edit popup on the main thread.
     */
    internal val highlightsSelectedHandler: (SelectedHighlightInfo) -> Unit = { selectedHighlightInfo ->
        HandlerHolder.getHandler().post {
            showEditHighlightPopup(selectedHighlightInfo)
        }
    }

    /**
     * Hides the chrome and drops any previous popup while keeping the current selection. It then
     * shows the new popup over the web view at the selection rectangles.
     */
    private fun showHighlightPopup(content: BookHighlightContent, rects: List<Rect>) {
        toggleToolbar(false)
        removeHighlightPopup(clearSelection = false)

        highlightPopup = BookHighlightPopup(
            context = ContextThemeWrapper(activity, R.style.Theme_Pressreader),
            content = content,
            listener = object : BookHighlightPopup.Listener {
                override fun performAction(action: BookHighlightAction) {
                    // Add and Update both store through addOrUpdateHighlight, then either draw a
                    // new highlight or recolor the existing one. Remove deletes from both
                    // navigator and store and closes the popup. Any other action is ignored.
                    when (action) {
                        is BookHighlightAction.Add -> {
                            viewModel.addOrUpdateHighlight(action.bookSingleHighlight)
                            addHighlightToNavigator(action.bookSingleHighlight)
                        }
                        is BookHighlightAction.Update -> {
                            viewModel.addOrUpdateHighlight(action.bookSingleHighlight)
                            updateHighlightOnNavigator(action.bookSingleHighlight)
                        }
                        is BookHighlightAction.Remove -> {
                            onHighlightDeleted(action.bookSingleHighlight)
                            highlightPopup?.dismiss()
                        }
                        else -> Unit
                    }
                }

                // Searching from a selection clears it and opens the search popup on the search
                // button, with the selected text as the query.
                override fun onSearchClicked(text: String) {
                    navigator?.clearSelection()
                    showSearchPopup(searchImageView, text)
                }
            }
        ).apply { isFocusable = false }
        // Non-focusable and placed against the navigator's web view using the selection
        // rectangles.
        highlightPopup?.showAtLocation(navigator?.webView, rects)
    }

    /**
     * While the viewport resizes, the reader is hidden behind a progress dialog;
     * onViewportResizedHandler reverses both.
     */
    internal val onViewportResizeStartImmediateHandler: (Boolean) -> Unit = {
        HandlerHolder.getHandler().post {
            showProgressDialog(null)
            bookReaderContainer?.toGone()
        }
    }

    internal val onViewportResizedHandler: (Boolean) -> Unit = {
        HandlerHolder.getHandler().post {
            hideProgressDialog()
            bookReaderContainer?.toVisible()
        }
    }

    private fun showPurchasePopup() {
        if (!hasShownPurchasePopup) {
            // Attached over the reader container.
            BookPurchasePopup.show(bookReaderContainer as View)
            hasShownPurchasePopup = true
        }
    }

    /**
     * Reopens the font popup with the return animation when the font-family popup goes back.
     */
    override fun onBackFromFontFamilyPopup() {
        fontImageView?.let { showFontPopup(it, true) }
    }

    /**
     * Opens the font-family list from the same font button; it reports back through onFontSelected
     * or onBackFromFontFamilyPopup.
     */
    override fun onTapFontFamily() {
        fontImageView?.let { button ->
            FontFamilyPopup(
                ContextThemeWrapper(
                    view?.context,
                    R.style.Theme_Pressreader
                ), this
            ).apply {
                animationStyle = R.style.DropupPopupAnimation
                showAsDropDown(button)
            }
        }
    }

    /**
     * The saved size is changed first, and the navigator then receives only the new size.
     */
    override fun onTapFontIncrease() {
        with(ServiceLocator.getInstance().userSettings) {
            increaseBooksFontSize()
            navigator?.setViewSettings(
                ViewSettings(fontSize = booksFontSize)
            )
        }
    }

    override fun onTapFontDecrease() {
        with(ServiceLocator.getInstance().userSettings) {
            decreaseBooksFontSize()
            navigator?.setViewSettings(
                ViewSettings(fontSize = booksFontSize)
            )
        }
    }

    override fun onFontSelected(font: String) {
        navigator?.setViewSettings(ViewSettings(fontFamily = font))
        // Applied to the reader first, then saved for the next opening.
        ServiceLocator.getInstance().userSettings.booksFontFamily = font
    }

    /**
     * A mode that does not parse changes nothing. Otherwise the reader, the saved raw string and
     * the screen colors are all updated.
     */
    override fun onReadingModeChanged(readingMode: String) {
        viewModel.parseReadingMode(readingMode)?.let {
            navigator?.setViewSettings(ViewSettings(readingMode = it))
            ServiceLocator.getInstance().userSettings.booksReadingMode = readingMode
            changeReadingMode(it)
        }
    }

    /**
     * Same pattern as reading mode, but no screen colors depend on spread.
     */
    override fun onSpreadModeChanged(spreadMode: String) {
        viewModel.parseSpreadMode(spreadMode)?.let {
            navigator?.setViewSettings(ViewSettings(spreadMode = it))
            ServiceLocator.getInstance().userSettings.booksSpreadMode = spreadMode
        }
    }

    override fun onTextAlignmentChanged(textAlignment: BookTextAlignment) {
        viewModel.parseTextAlignment(textAlignment)?.let {
            // Alignment is sent with advanced settings on, and the view model stores the choice.
            navigator?.setViewSettings(ViewSettings(textAlignment = it, advancedSettings = AdvancedSettings.ON))
            viewModel.setTextAlignment(textAlignment)
        }
    }

    override fun onLineHeightChanged(lineHeight: BookLineHeight) {
        // Line height is likewise sent with advanced settings on and stored by the view model.
        navigator?.setViewSettings(ViewSettings(lineHeight = lineHeight.value, advancedSettings = AdvancedSettings.ON))
        viewModel.setLineHeight(lineHeight)
    }

    override fun onTapTocItem(item: BookLink) {
        // Restarts a three-second auto-hide so the toolbar lingers briefly after a contents jump,
        // then navigates if the link resolves.
        HandlerHolder.getHandler().removeCallbacks(autoHideToolbarRunnable)
        HandlerHolder.getHandler().postDelayed(autoHideToolbarRunnable, 3000)
        publication?.resolveLink(item.link)?.let { locator ->
            navigator?.goToLocationWithLocatorJSON(
                locatorAdapter.toJson(
                    locator
                )
            ) { }
        }
    }

    override fun onBookmarkClicked(singleBookmark: BookSingleBookmark) {
        // Jumps to the first locator stored with the bookmark; an empty list does nothing.
        singleBookmark.location.firstOrNull()?.let { locator ->
            navigator?.goToLocationWithLocatorJSON(
                locatorAdapter.toJson(
                    locator
                )
            ) { }
        }
    }

    override fun onBookmarkDelete(singleBookmark: BookSingleBookmark) {
        viewModel.deleteBookmark(singleBookmark)
    }

    override fun onHighlightClicked(singleHighlight: BookSingleHighlight) {
        // Jumps to the highlight's start locator.
        navigator?.goToLocationWithLocatorJSON(
            locatorAdapter.toJson(
                singleHighlight.start
            )
        ) { }
    }

    override fun onHighlightDeleted(singleHighlight: BookSingleHighlight) {
        // The highlight is removed from the reader before it is deleted from storage.
        navigator?.removeHighlight(singleHighlight.id)
        viewModel.deleteHighlight(singleHighlight)
    }

    override fun onFontPopupClosed() {
        viewModel.onPopupsClosed()
    }

    override fun onFontFamilyPopupClosed() {
        viewModel.onPopupsClosed()
    }

    override fun onPopupClosed() {
        viewModel.onPopupsClosed()
    }

    /**
     * Draws one search match in the match's href, from its relative position to that position plus
     * the query length. For example, position 120 with query "whale" spans 120 to 125. The match's
     * own id is used as the highlight id.
     */
    private fun addHighlightToNavigator(searchQuery: String, bookSearchEntity: BookSearchEntity) {
        val searchResultUuid = bookSearchEntity.id
        val formattedHref = bookSearchEntity.bookLink.link.getFormattedHref()
        val start = Locator(
            href = formattedHref,
            locations = Location(
                relativePosition = bookSearchEntity.searchQueryRelativePosition
            )
        )
        val end = Locator(
            href = formattedHref,
            locations = Location(
                relativePosition = bookSearchEntity.searchQueryRelativePosition + searchQuery.length
            )
        )
        // toHexString of an opaque color puts the alpha byte in its first two hex digits, and
        // substring(2) drops them. So 0xFF3366CC becomes "3366cc" and is sent as "#3366cc".
        val color = Integer.toHexString(
            ContextCompat.getColor(
                activity!!,
                R.color.highlight_link
            )
        ).substring(2)
        addHighlightToNavigator(
            searchResultUuid,
            start,
            end,
            "#$color"
        )
    }

    private fun addHighlightToNavigator(singleHighlight: BookSingleHighlight) {
        addHighlightToNavigator(
            id = singleHighlight.id,
            start = singleHighlight.start,
            end = singleHighlight.end,
            colorString = singleHighlight.color.hexColorCode
        )
    }

    /**
     * Every highlight addition ends by clearing the text selection.
     */
    private fun addHighlightToNavigator(id: String, start: Locator, end: Locator, colorString: String) {
        navigator?.apply {
            addHighlight(id, start, end, colorString)
            clearSelection()
        }
    }

    private fun updateHighlightOnNavigator(singleHighlight: BookSingleHighlight) {
        navigator?.apply {
            // Only the color changes; the highlighted range stays.
            updateHighlight(singleHighlight.id, singleHighlight.color.hexColorCode)
            clearSelection()
        }
    }

    private fun trackOpenPopup() {
        viewModel.onPopupsOpened()
    }

    /**
     * All three observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
     */
    private fun subscribeToViewModelUpdated() {
        viewModel.bookReaderDetailsLiveData.observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is Resource.Loading -> progress = showProgressDialog(null)
                is Resource.Error -> {
                    progress?.dismiss()
                    // Error dismisses the progress dialog and closes the screen after the alert.
                    // Loading keeps its dialog in progress, and Loaded hands the details to
                    // bindData.
                    showErrorAlertDialog(resource.message) { finish() }
                }
                is Resource.Loaded -> resource.data.let { data ->
                    bindData(
                        data.license,
                        data.bookFile,
                        data.encryptionManifest,
                        data.isSample,
                        data.readingLocation
                    )
                }
                else -> Unit
            }
        }

        // A bookmarked page gets the filled icon tinted green, otherwise the outline icon tinted
        // white. The fullscreen icon gets the same drawable, but its tint follows the reading
        // mode.
        viewModel.bookmarkLiveData.observe(viewLifecycleOwner) { isBookmarked ->
            val color = ContextCompat.getColor(
                bookContentImageView!!.context,
                if (isBookmarked) R.color.pressreader_main_green else R.color.white
            )
            val drawable = if (isBookmarked) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark
            bookmarkImageView?.let {
                it.setImageDrawable(
                    ContextCompat.getDrawable(
                        it.context,
                        drawable
                    )
                )
            }
            fullscreenBookmarkImageView?.setImageDrawable(
                ContextCompat.getDrawable(
                    bookmarkImageView!!.context,
                    drawable
                )
            )
            // Tint is applied after the drawable is set, because it acts on the drawable just
            // assigned.
            DrawableCompat.setTint(bookmarkImageView?.drawable!!, color)

            changeFullscreenBookmarkIconTint(isBookmarked)
        }

        // Each emitted search result draws one highlight per match.
        viewModel.searchHighlightLiveData.observe(viewLifecycleOwner) { bookSearchResult ->
            bookSearchResult.result.forEach { bookSearchEntity ->
                addHighlightToNavigator(bookSearchResult.query, bookSearchEntity)
            }
        }
    }

    /**
     * Turns an absolute position into page counters. Page 45 of 300 gives 45 * 100 / 300 = 15,
     * shown as "15%" on tablets, "(15%)" on phones and always "15%" in the fullscreen counter.
     * Integer division truncates, so page 1 of 3 shows 33.
     */
    internal fun updateBookLocation(position: Int) {
        val (currentPage, totalPages) = bookReaderLocationCalculator.calculateLocation(
            position,
            publication?.size() ?: 0
        )
        locationTextView?.text = getString(
            R.string.book_reader_page_format,
            currentPage,
            totalPages
        )
        val percentage = currentPage * 100 / totalPages
        val percentageFormat = if (GlobalConfiguration.isTablet()) "%d%%" else "(%d%%)"
        percentageTextView?.text = String.format(percentageFormat, percentage)
        fullscreenPercentageTextView?.text = String.format("%d%%", percentage)
        // The fullscreen percentage appears once a location is known; the get-book button hides it
        // again.
        fullscreenPercentageTextView?.visibility = View.VISIBLE
    }

    private fun hidePopupBackground() {
        togglePopupBackground(false)
    }

    private fun showPopupBackground() {
        togglePopupBackground(true)
    }

    private fun togglePopupBackground(show: Boolean) {
        popupBackground?.visibility = if (show)
            View.VISIBLE
        else
            View.GONE
    }

    private fun toggleToolbar() {
        // Flips the chrome based on the toolbar's current visibility.
        toggleToolbar(toolbar?.visibility == View.GONE)
    }

    internal fun toggleToolbar(visible: Boolean) {
        // The fullscreen bar is always the opposite of the toolbar and bottom bar.
        bottomFullscreenContainer?.visibility = if (visible)
            View.GONE
        else
            View.VISIBLE
        toolbar?.visibility = if (visible) View.VISIBLE else View.GONE
        bottomContainer?.visibility = if (visible) View.VISIBLE else View.GONE

        // The sample container and get-book button show only when the chrome is visible and the
        // content is a sample.
        val sampleVisibility = if (visible && isSampleContent) View.VISIBLE else View.GONE
        buttonTopContainer?.visibility = sampleVisibility
        getBookButton?.visibility = sampleVisibility
    }

    private fun onBookmarkClicked() {
        // Asks the navigator for the current locators and returns on an error or null. The title
        // locator is resolved from the seek bar's absolute position, which locationChangedHandler
        // keeps in step with the page.
        navigator?.getLocation { locations, err ->
            if (locations == null || err != null) return@getLocation
            val currentLocation = seekBar?.let { bar -> publication?.resolveAbsolutePosition(bar.progress) }
            viewModel.onTapBookmark(bookmarkLocation = locations, titleLocator = currentLocation)
        }
    }

    internal fun changeReadingMode(mode: ReadingMode) {
        // Each mode maps to a background and text color pair. The background paints the main
        // container and the text color the fullscreen percentage.
        val (resId, textResId) = when (mode) {
            ReadingMode.Day -> Pair(
                R.color.book_reader_reading_mode_day_background,
                R.color.book_reader_reading_mode_day_text
            )
            ReadingMode.Night -> Pair(
                R.color.book_reader_reading_mode_night_background,
                R.color.book_reader_reading_mode_night_text
            )
            ReadingMode.Sepia -> Pair(
                R.color.book_reader_reading_mode_sepia_background,
                R.color.book_reader_reading_mode_sepia_text
            )
        }
        mainContainer?.let { it.setBackgroundColor(ContextCompat.getColor(it.context, resId)) }
        fullscreenPercentageTextView?.let {
            it.setTextColor(
                ContextCompat.getColor(
                    it.context,
                    textResId
                )
            )
        }

        // Re-tints the fullscreen bookmark using the current bookmark state, or not bookmarked
        // when none is known yet.
        changeFullscreenBookmarkIconTint(mode)
    }

    private fun changeFullscreenBookmarkIconTint(mode: ReadingMode) {
        changeFullscreenBookmarkIconTint(mode, viewModel.bookmarkLiveData.value ?: false)
    }

    /**
     * Takes the reading mode from the saved user settings rather than from the navigator.
     */
    private fun changeFullscreenBookmarkIconTint(isBookmarked: Boolean) {
        ServiceLocator.getInstance().userSettings.run {
            changeFullscreenBookmarkIconTint(
                viewModel.parseReadingMode(booksReadingMode),
                isBookmarked
            )
        }
    }

    private fun changeFullscreenBookmarkIconTint(mode: ReadingMode?, isBookmarked: Boolean) {
        // Bookmarked gives green. Otherwise the tint is the same background color that
        // changeReadingMode paints on the main container, so an unset icon matches the page. A
        // null mode falls back to day.
        val color = if (isBookmarked) R.color.pressreader_main_green else when (mode) {
            ReadingMode.Day -> R.color.book_reader_reading_mode_day_background
            ReadingMode.Night -> R.color.book_reader_reading_mode_night_background
            ReadingMode.Sepia -> R.color.book_reader_reading_mode_sepia_background
            else -> R.color.book_reader_reading_mode_day_background
        }

        fullscreenBookmarkImageView?.let {
            DrawableCompat.setTint(
                it.drawable,
                ContextCompat.getColor(
                    it.context,
                    color
                )
            )
        }
    }

    /**
     * Detaches the location, highlight-tap and viewport-tap handlers and all hot zones; it runs
     * before every navigator destroy.
     */
    private fun removeNavigatorListeners() {
        navigator?.apply {
            removeLocationChangedHandler()
            removeHighlightSelectedHandler(highlightsSelectedHandler)
            removeAllHotZones()
            removeOnViewportTappedHanlder()
        }
    }

    /**
     * By default this dismisses the popup, clears the selection and removes the selection-changing
     * handlers. Callers pass false to keep the selection or the handler.
     */
    private fun removeHighlightPopup(clearSelection: Boolean = true, removeSelectionHandler: Boolean = true) {
        highlightPopup?.dismiss()
        highlightPopup = null
        if (clearSelection) navigator?.clearSelection()
        if (removeSelectionHandler) navigator?.removeSelectionChangingHandlers()
    }

    private fun removeFontPopup() {
        // Dismisses and forgets the font popup; it is safe to call when none is open.
        fontPopup?.dismiss()
        fontPopup = null
    }

    /**
     * Pages backward unless a highlight popup is open, in which case the tap only closes it. The
     * values 0.2 and 0.0 reappear in the middle zone's geometry, so boundaries must be changed
     * together.
     */
    internal val leftTapHotZone = HotZone(HotZoneGeometry(1.0, 0.2, 0.0, 0.0)) {
        HandlerHolder.getHandler().post {
            when {
                highlightPopup != null -> removeHighlightPopup()
                else -> navigator?.goBackward { _, _ -> }
            }
        }
    }

    /**
     * Runs on each page change with the navigator's locators. A move away from a known saved
     * position that did not come from a seek bar drag hides the chrome and font popup. Any
     * highlight popup is then removed and the drag flag reset before the view model records the
     * location.
     */
    internal val locationChangedHandler: (List<Locator>) -> Unit = { location ->
        if (location.first() != viewModel.currentReadingPosition
            && viewModel.currentReadingPosition != null && !trackingTouchOnSeekBar
        ) {
            toggleToolbar(false)
            removeFontPopup()
        }
        removeHighlightPopup()
        trackingTouchOnSeekBar = false
        viewModel.onReadingLocationChanged(location)
        location.apply {
            if (isNotEmpty()) {
                // A first locator with no absolute position leaves the seek bar and counters as
                // they were.
                with(first().locations?.position) {
                    if (this != null) {
                        seekBar?.progress = this
                        updateSeekBarChapter(this)
                        updateBookLocation(this)
                    }
                }

                // The second locator flagged as the last page of sample content brings up the
                // purchase popup.
                if (location[1].isLastPage && isSampleContent) {
                    showPurchasePopup()
                }
            }
        }
    }

    /**
     * Pages forward unless a highlight popup is open, which is closed instead; its 0.8 boundary
     * matches the middle zone.
     */
    internal val rightTapHotZone = HotZone(HotZoneGeometry(1.0, 1.0, 0.0, 0.8)) {
        HandlerHolder.getHandler().post {
            when {
                highlightPopup != null -> removeHighlightPopup()
                else -> navigator?.goForward { _, _ -> }
            }
        }
    }

    /**
     * A middle tap cancels any pending auto-hide and flips the chrome. A toolbar shown this way
     * stays until tapped again or hidden by navigation.
     */
    internal val middleHotZone = HotZone(HotZoneGeometry(1.0, 0.8, 0.0, 0.2)) {
        HandlerHolder.getHandler().post {
            when {
                highlightPopup != null -> removeHighlightPopup()
                else -> {
                    HandlerHolder.getHandler().removeCallbacks(autoHideToolbarRunnable)
                    toggleToolbar()
                }
            }
        }
    }

    /**
     * Asks which saved position to resume from. The remote page appears twice in the format
     * arguments, alongside the local page, device name, date and time.
     */
    private fun showBookReadingPositionDialog(
        local: Int,
        remote: Int,
        date: String,
        time: String,
        deviceName: String?,
        onYesClicked: () -> Unit,
        onNoClicked: () -> Unit
    ) {
        val message = getString(
            R.string.book_reader_reading_position_message,
            local,
            remote,
            deviceName,
            date,
            time,
            remote
        )
        // Not cancelable, so the book opens only after one of the two buttons is pressed.
        AlertDialog.Builder(requireActivity())
            .setTitle(getString(R.string.book_reader_reading_position_title))
            .setMessage(message)
            .setPositiveButton(getString(R.string.btn_yes)) { dialog, _ ->
                onYesClicked()
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.btn_no)) { dialog, _ ->
                onNoClicked()
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }

    companion object {
        // tag
        private const val TAG = "Book"
        /**
         * Milliseconds before the toolbar shown on opening hides itself.
         */
        private const val DELAY_TOOLBAR_INITIAL_HIDE = 3000L
    }
}
