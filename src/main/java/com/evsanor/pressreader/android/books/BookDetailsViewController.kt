/*
 * Shows the details screen for one book, taken as a serialized Book from the controller's
 * arguments. onCreateView must run in a fixed order: inject, get the view model, hand it the book,
 * inflate, cache views in bindView, then attach observers. Three LiveData streams drive the
 * screen: book details switch between a status view and the scroll content, related books fill a
 * list, and download-state changes re-evaluate the progress view and buttons. bindData fills the
 * toolbar, cover, sponsor row, series/author/genre chips (added to the ConstraintLayout and laid
 * out by Flow helpers), detail row, collapsible description, buttons and related-books list.
 * onDestroyView clears every cached view reference.
 */
package com.evsanor.pressreader.android.books

import android.app.Dialog
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.core.HandlerHolder
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.catalog.books.model.BookCategory
import com.evsanor.pressreader.android.core.catalog.books.model.BookContentAvailability
import com.evsanor.pressreader.android.core.catalog.books.model.BookContributor
import com.evsanor.pressreader.android.core.catalog.books.model.BooksListItem
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.graphics.ImageSizeResolver
import com.evsanor.pressreader.android.core.graphics.glide.transformation.FitXYTransformation
import com.evsanor.pressreader.android.core.mylibrary.book.MyLibraryBookItem
import com.evsanor.pressreader.android.core.utils.empty
import com.evsanor.pressreader.android.core.utils.isNotNullNorEmpty
import com.evsanor.pressreader.android.core.utils.replaceLast
import com.evsanor.pressreader.android.di.PublicationsControllerComponent
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.extenstions.isEllipsized
import com.evsanor.pressreader.android.extenstions.isViewVisible
import com.evsanor.pressreader.android.extenstions.smoothScrollTo
import com.evsanor.pressreader.android.extenstions.toGone
import com.evsanor.pressreader.android.extenstions.toVisible
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.onboarding.LogoLoaderDrawable
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.books.adapter.BookDetailsAdapter
import com.evsanor.pressreader.android.v2.thumbnail.view.DownloadProgressView
import com.evsanor.pressreader.android.v2.thumbnail.vm.DownloadProgressVM
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.decoration.DividerItemDecoration
import com.evsanor.pressreader.android.view.decoration.MarginDimens
import com.evsanor.pressreader.android.view.decoration.VerticalSpacesItemDecoration
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class BookDetailsViewController(args: Bundle?) : BaseViewController(args) {

    companion object {
        /**
         * Bundle key for the Serializable Book. Every caller, including onBookClicked below, must
         * store the book under this key, or the lazy cast in book fails.
         */
        const val KEY_BOOK = "BookDetailsViewController.Book"
    }


    private lateinit var viewModel: BookDetailsViewModel
    /**
     * Lazy, so the arguments are read on first use in onCreateView. A missing or non-Book value
     * throws, because the cast target is non-null.
     */
    private val book: Book by lazy { args?.getSerializable(KEY_BOOK) as Book }

    private var scrollView: NestedScrollView? = null
    private var bookDetailsToolbar: Toolbar? = null
    private var constraintContainer: ConstraintLayout? = null
    private var seriesFlow: Flow? = null
    private var authorFlow: Flow? = null
    private var genresFlow: Flow? = null
    private var bookDetailsRecyclerView: RecyclerView? = null
    private var getBookButton: MaterialButton? = null
    private var sampleButton: MaterialButton? = null

    private var toolbarTitleTextView: TextView? = null
    private var toolbarSubtitleTextView: TextView? = null

    private var thumbnailImageView: ImageView? = null
    private var thumbnailTitleTextView: TextView? = null
    private var thumbnailAuthorTextView: TextView? = null

    private var broughtByGroup: Group? = null
    private var broughtByTextView: TextView? = null

    private var bookTitleTextView: TextView? = null

    /**
     * The description block used as the scroll target when the text collapses.
     * bookDescriptionTextView holds the text itself.
     */
    private var descriptionTextView: View? = null

    private var bookDescriptionTextView: TextView? = null
    private var expansionTextView: TextView? = null

    private var moreBooksRecyclerView: RecyclerView? = null
    private var moreBooksProgressBar: ProgressBar? = null

    private var downloadProgress: DownloadProgressView? = null

    private var loadingStatusView: LoadingStatusView? = null

    /**
     * Flipped on every click of expansionTextView. false means the next click expands the text;
     * true means it collapses it back to three lines.
     */
    private var isDescriptionExpanded = false

    private var progressDialog: Dialog? = null

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    @Inject
    lateinit var openBookHelper: OpenBookHelper

    /**
     * Only ever cleared in onDestroyView.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Must come before the next line, because reading the lateinit viewModelProvider before
        // injection throws.
        PublicationsControllerComponent.component.inject(this)
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(BookDetailsViewModel::class.java)
        // The view model gets the book before the view is bound and before any observer is
        // attached.
        viewModel.init(book)
        val view = inflater.inflate(R.layout.book_details, container, false)
        // bindView must run before observeViewModel, because the observers write into these
        // fields. If a field were still null, its ?. calls would silently skip the update.
        bindView(view)
        observeViewModel()
        return view
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Dropping every view reference lets the destroyed hierarchy be collected while the
        // controller itself lives on; the next onCreateView binds fresh views.
        compositeDisposable.clear()
        constraintContainer = null
        bookDetailsToolbar = null
        toolbarTitleTextView = null
        toolbarSubtitleTextView = null
        scrollView = null
        thumbnailImageView = null
        thumbnailTitleTextView = null
        thumbnailAuthorTextView = null
        broughtByGroup = null
        broughtByTextView = null
        seriesFlow = null
        bookTitleTextView = null
        authorFlow = null
        genresFlow = null
        getBookButton = null
        sampleButton = null
        descriptionTextView = null
        bookDescriptionTextView = null
        expansionTextView = null
        bookDetailsRecyclerView = null
        progressDialog = null
        moreBooksRecyclerView = null
        moreBooksProgressBar = null
        downloadProgress = null
        loadingStatusView = null
    }

    private fun bindView(view: View) {
        constraintContainer = view.findViewById(R.id.constraintContainer)
        bookDetailsToolbar = view.findViewById<Toolbar>(R.id.toolbar).apply {
            // The toolbar's navigation icon closes this controller.
            setNavigationOnClickListener { finish() }
        }
        toolbarTitleTextView = view.findViewById(R.id.toolbar_title_text_view)
        toolbarSubtitleTextView = view.findViewById(R.id.toolbar_subtitle_text_view)
        scrollView = view.findViewById<NestedScrollView?>(R.id.book_details_scroll_view)
        seriesFlow = view.findViewById<Flow?>(R.id.series_flow)
        bookTitleTextView = view.findViewById<TextView?>(R.id.book_title_text_view)
        authorFlow = view.findViewById<Flow?>(R.id.authors_flow)
        genresFlow = view.findViewById<Flow?>(R.id.genres_flow)
        getBookButton = view.findViewById<MaterialButton?>(R.id.get_book_button)
        sampleButton = view.findViewById<MaterialButton?>(R.id.sample_button)
        descriptionTextView = view.findViewById<View?>(R.id.book_description_text_view)
        bookDescriptionTextView = view.findViewById<TextView?>(R.id.book_description)
        // OR-ing in the underline flag keeps the paint flags the layout already set.
        expansionTextView = view.findViewById<TextView?>(R.id.expansion_text_view)?.apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        bookDetailsRecyclerView = view.findViewById<RecyclerView?>(R.id.book_details_recycler_view)
        thumbnailImageView = view.findViewById<ImageView?>(R.id.book_details_thumbnail)
        thumbnailTitleTextView = view.findViewById<TextView?>(R.id.book_details_thumbnail_title)
        thumbnailAuthorTextView = view.findViewById<TextView?>(R.id.book_details_thumbnail_author)
        broughtByGroup = view.findViewById<Group?>(R.id.brought_group)
        broughtByTextView = view.findViewById<TextView?>(R.id.brought_label_text_view)
        moreBooksRecyclerView = view.findViewById<RecyclerView?>(R.id.more_books_recycler_view)
        moreBooksProgressBar = view.findViewById<ProgressBar?>(R.id.more_books_progress_bar)
        downloadProgress = view.findViewById<DownloadProgressView>(R.id.download_progress)
        loadingStatusView = view.findViewById<LoadingStatusView>(R.id.book_loading_status_view).apply {
            // The retry button on the error state asks again for details of the same argument
            // book.
            button.setOnClickListener { viewModel.reloadBookDetails(book) }
        }
    }

    private fun observeViewModel() {
        viewModel.bookLiveData.observe(
            viewLifecycleOwner,
            Observer {
                // Loading shows the spinner and hides the content. Loaded binds the data and
                // reveals it. Error shows the message in place of the content. Any other Resource
                // state is ignored.
                when (it) {
                    is Resource.Loading -> {
                        loadingStatusView?.run {
                            showProgress()
                            toVisible()
                        }

                        scrollView?.toGone()
                    }
                    is Resource.Loaded -> {
                        // Assumes a Loaded payload is always BookDetails; any other type throws
                        // ClassCastException here.
                        val bookDetails = it.data as BookDetailsViewModel.BookDetails
                        bindData(bookDetails.book, bookDetails.myLibraryBookItem, bookDetails.downloadProgressVM, bookDetails.contentAvailability)
                        loadingStatusView?.toGone()

                        scrollView?.toVisible()
                    }
                    is Resource.Error -> {
                        loadingStatusView?.showText(it.message, true)
                        scrollView?.toGone()
                    }
                    else -> {}
                }
            }
        )

        viewModel.moreBooksLiveData.observe(
            viewLifecycleOwner,
            Observer {
                when (it) {
                    is Resource.Loading -> {
                        moreBooksProgressBar?.visibility = View.VISIBLE
                        moreBooksRecyclerView?.visibility = View.GONE
                    }
                    is Resource.Loaded -> {
                        (moreBooksRecyclerView?.adapter as? BooksListAdapter)?.apply {
                            // The adapter's items are replaced wholesale and the whole list is
                            // redrawn. If bindData has not yet installed a BooksListAdapter, the
                            // as? yields null and the update is skipped, though the visibility
                            // changes below still apply.
                            setItems(it.data as List<BooksListItem>)
                            notifyDataSetChanged()
                        }

                        moreBooksProgressBar?.visibility = View.GONE
                        moreBooksRecyclerView?.visibility = View.VISIBLE
                    }
                    is Resource.Error -> {
                        moreBooksProgressBar?.visibility = View.GONE
                        // On error only the spinner is hidden; the list keeps whatever visibility
                        // it had.
                        Toast.makeText(applicationContext, it.message, Toast.LENGTH_SHORT).show()
                    }
                    else -> {}
                }
            }
        )

        viewModel.downloadingStateLiveData.observe(
            viewLifecycleOwner,
            Observer {
                // If the state's item is not a MyLibraryBookItem this is null; the progress view
                // may then become visible without being rebound.
                val myLibraryBookItem = it.item as? MyLibraryBookItem
                // Uses the book from the latest loaded details. Before details have loaded it
                // falls back to the argument book.
                val book = (viewModel.bookLiveData.value as? Resource.Loaded)?.data
                    ?.let { (it as? BookDetailsViewModel.BookDetails)?.book } ?: this.book
                // With no loaded details, availability defaults to Paid. That hides the progress
                // view and gives the main button the get-book label.
                val contentAvailability = (viewModel.bookLiveData.value as? Resource.Loaded)?.data
                    ?.let { (it as? BookDetailsViewModel.BookDetails)?.contentAvailability }
                    ?: BookContentAvailability.Paid

                // Progress is shown only for full (non-sample) downloads of content that is not
                // Paid. For example, a sample download of a Free book hides it, and so does a full
                // download of a Paid book.
                if (!it.isSample && contentAvailability !is BookContentAvailability.Paid) {
                    downloadProgress?.run {
                        visibility = View.VISIBLE
                        myLibraryBookItem?.book?.let { bind(viewModel.buildDownloadProgressVM(it)) }
                    }
                } else {
                    downloadProgress?.visibility = View.GONE
                }

                // Rebinding replaces the click handlers, so they capture the current book and
                // availability.
                bindButtons(book, contentAvailability)
            }
        )
    }

    private fun bindData(
        book: Book,
        libraryItem: MyLibraryBookItem?,
        downloadProgressVM: DownloadProgressVM,
        contentAvailability: BookContentAvailability
    ) {
        // bind toolbar
        toolbarTitleTextView?.text = book.title
        toolbarSubtitleTextView?.text = book.authorName

        // Hides the toolbar title and subtitle while any part of the in-page title is on screen,
        // and shows them once it has scrolled out of view.
        scrollView?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // getLocalVisibleRect overwrites this rect with the title's visible part; only its
                // boolean result is used below.
                val scrollBounds = Rect().apply { scrollView?.getHitRect(this) }

                if (bookTitleTextView?.getLocalVisibleRect(scrollBounds) == true) {
                    toolbarTitleTextView?.visibility = View.GONE
                    toolbarSubtitleTextView?.visibility = View.GONE
                } else {
                    toolbarTitleTextView?.visibility = View.VISIBLE
                    toolbarSubtitleTextView?.visibility = View.VISIBLE
                }
            }
        })

        // bind thumbnail
        val coverImage = book.previewUrl?.let {
            "$it?width=${ImageSizeResolver.findNearestByWidth(resources?.getDimensionPixelOffset(R.dimen.book_details_thumbnail_width) ?: 0)}"
        }
        // The cover URL is previewUrl plus a width query that ImageSizeResolver picks from the
        // thumbnail width dimension (0 when resources is null). A null previewUrl yields null,
        // which takes the placeholder branch. Only that branch writes the title and author over
        // the thumbnail.
        if (coverImage.isNullOrEmpty()) {
            thumbnailImageView?.setImageResource(R.drawable.books_placeholder)
            thumbnailImageView?.scaleType = ImageView.ScaleType.CENTER_CROP
            thumbnailTitleTextView?.text = book.title
            thumbnailAuthorTextView?.text = book.authorName
        } else {
            // One loader drawable serves as both placeholder and error image. Glide first scales
            // the image to the ImageView's layout-param width and height (0 when missing), then
            // rounds its corners.
            val placeholder = LogoLoaderDrawable()
            thumbnailImageView?.let { imageView ->
                Glide.with(applicationContext!!)
                    .load(coverImage)
                    .placeholder(placeholder as Drawable)
                    .error(placeholder as Drawable)
                    .transform(
                        FitXYTransformation(
                            thumbnailImageView?.layoutParams?.width ?: 0,
                            thumbnailImageView?.layoutParams?.height ?: 0
                        ),
                        RoundedCorners(
                            GlobalConfiguration.getDimensionSize(4)
                        )
                    )
                    .into(imageView)
            }
        }

        // bind broughtBy cell
        val bookSponsor = (contentAvailability as? BookContentAvailability.Available)?.bookAccessStatus?.bookSponsor
        // The sponsor row appears only when all four hold: availability is Available, its access
        // status is explicitly true (null counts as false), a sponsor exists, and the book has no
        // library item.
        if (contentAvailability is BookContentAvailability.Available
            && contentAvailability.bookAccessStatus.available == true
            && bookSponsor != null
            && libraryItem == null) {
            broughtByTextView?.text = bookSponsor.name
            broughtByGroup?.toVisible()
        } else {
            broughtByGroup?.toGone()
        }

        // bind book title text view
        bookTitleTextView?.text = book.title

        // bind series text view
        val seriesIdSet = mutableSetOf<Int>()
        // Series with a null or empty title are skipped. A series with a number uses the formatted
        // string; if getString returns null, the bare title is used instead.
        book.series?.forEach { bookSerie ->
            if (!bookSerie.title.isNullOrEmpty()) {
                var categoryName =
                    if (bookSerie.number.isNullOrEmpty()) {
                        bookSerie.title!!
                    } else {
                        getString(
                            R.string.books_details_series_format,
                            bookSerie.title!!,
                            bookSerie.number!!
                        ) ?: bookSerie.title!!
                    }

                // Each chip gets a freshly generated id. The ids are collected so the Flow can lay
                // out the chips added to the container in insertion order, since mutableSetOf
                // keeps that order.
                val textView = getBookSeriesTextView(bookSerie.id, categoryName)
                seriesIdSet.add(textView.id)
                constraintContainer?.addView(textView)
            }
        }

        // With no series, setReferencedIds is not called and the Flow keeps the ids it already
        // had.
        if (seriesIdSet.isNotEmpty()) {
            seriesFlow?.setReferencedIds(seriesIdSet.toIntArray())
        }

        // bind author text view
        val authorIdSet = mutableSetOf<Int>()
        // Only contributors marked isAuthor with a non-empty name become chips.
        book.contributors?.forEach { contributor ->
            if (contributor.isAuthor && contributor.name.isNotNullNorEmpty()) {
                val textView = getBookAuthorTextView(contributor)
                authorIdSet.add(textView.id)
                constraintContainer?.addView(textView)
            }
        }

        if (authorIdSet.isNotEmpty()) {
            authorFlow?.setReferencedIds(authorIdSet.toIntArray())
        }

        // bind category text view
        val categoryIdSet = mutableSetOf<Int>()
        // Only categories with a null name are skipped; an empty name still produces a chip.
        book.categories?.forEach { category ->
            if (category.name != null) {
                val textView = getBookCategoryTextView(category)
                categoryIdSet.add(textView.id)
                constraintContainer?.addView(textView)
            }
        }

        if (categoryIdSet.isNotEmpty()) {
            genresFlow?.setReferencedIds(categoryIdSet.toIntArray())
        }

        // A horizontal row of detail cells, with separators between them that have top and bottom
        // margins.
        bookDetailsRecyclerView?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
            recyclerView.addItemDecoration(DividerItemDecoration(
                    recyclerView.context,
                    R.color.book_details_separator,
                    R.dimen.book_details_separator_size,
                    MarginDimens(0,
                            R.dimen.book_details_separator_margin_top,
                            0,
                            R.dimen.book_details_separator_margin_bottom),
                    DividerItemDecoration.Orientation.HORIZONTAL))
            // The cells come from getBookDetailsItems, which reads the controller's argument book,
            // not this method's book parameter.
            recyclerView.adapter = BookDetailsAdapter(getBookDetailsItems())
        }

        // The last <p> and </p> are removed before parsing, so the parsed text does not end with
        // the final paragraph's break.
        bookDescriptionTextView?.let {view ->
            view.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android N and later take the compact-mode flag; older versions use the overload
                // without flags.
                Html.fromHtml(removeWrappingLastParagraphTag(book.description),
                        Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(removeWrappingLastParagraphTag(book.description))
            }

            // Waits for layout before checking ellipsis, because the check needs laid-out text.
            // The listener removes itself only once it finds ellipsized text, so for short
            // descriptions it runs on every layout and the show-more link stays hidden.
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (view.isEllipsized()) {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        expansionTextView?.toVisible()
                    }
                }
            })
        }

        // Collapsing restores three lines with an end ellipsis. After 150 ms, giving the shorter
        // text time to lay out, it scrolls the description block back into view if it is off
        // screen. Expanding removes the line limit and the ellipsis.
        expansionTextView?.setOnClickListener {
            if (isDescriptionExpanded) {
                expansionTextView?.text = getString(R.string.books_description_show_more)
                bookDescriptionTextView?.maxLines = 3
                bookDescriptionTextView?.ellipsize = TextUtils.TruncateAt.END

                HandlerHolder.getHandler().postDelayed({
                    scrollView?.run {
                        if (!isViewVisible(descriptionTextView)) smoothScrollTo(descriptionTextView)
                    }
                }, 150)
            } else {
                expansionTextView?.text = getString(R.string.books_description_show_less)
                bookDescriptionTextView?.maxLines = Int.MAX_VALUE
                bookDescriptionTextView?.ellipsize = null
            }

            isDescriptionExpanded = !isDescriptionExpanded
        }

        // Sets the button labels and click handlers from the availability in the loaded details.
        bindButtons(book, contentAvailability)

        // Bound and shown on every load; the download-state observer may hide it again later.
        downloadProgress?.run {
            bind(downloadProgressVM)
            visibility = View.VISIBLE
        }

        // A vertical list of related books. See-all opens the filtered publications list, a book
        // click opens another details controller in the dialog router with that book under
        // KEY_BOOK, and loadMore asks the view model for the next page.
        moreBooksRecyclerView?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
            recyclerView.addItemDecoration(VerticalSpacesItemDecoration(resources?.getDimensionPixelOffset(R.dimen.publications_section_spacing) ?: 0))
            recyclerView.adapter = BooksListAdapter(
                object : BooksListItemView.BooksListItemViewListener {
                    override fun onSeeAllClicked(filter: NewspaperFilter) {
                        pageController.openPublicationsList(router, filter, false, false)
                    }

                    override fun onBookClicked(book: Book) {
                        ServiceLocator.getInstance().navigationController
                            .openBookDetailsViewController(
                                dialogRouter,
                                Bundle().apply {
                                    putSerializable(KEY_BOOK, book)
                                }
                            )
                    }

                    override fun loadMore(booksListItem: BooksListItem) {
                        viewModel.loadMoreBooks(booksListItem)
                    }
                }
            )
        }
    }

    /**
     * Hides the sample button first, so it is visible only when this call decides so. The main
     * button and the cover both route through tryToOpenBook. Available and Free both get the read
     * label. Paid gets the get-book label, plus the sample button when a sample exists. Any other
     * availability leaves the label as it was.
     */
    private fun bindButtons (book: Book, contentAvailability: BookContentAvailability) {
        sampleButton?.toGone()
        getBookButton?.setOnClickListener { tryToOpenBook(it, book, contentAvailability) }
        thumbnailImageView?.setOnClickListener { tryToOpenBook(it, book, contentAvailability) }

        val hasSample = book.sample != null

        if (contentAvailability is BookContentAvailability.Available) {
            getBookButton?.text = getString(R.string.books_details_button_read)
        } else if (contentAvailability is BookContentAvailability.Free) {
            getBookButton?.text = getString(R.string.books_details_button_read)
        } else if (contentAvailability is BookContentAvailability.Paid) {
            if (hasSample) {
                sampleButton?.run {
                    toVisible()
                    setOnClickListener { openBookReaderView(book, true) }
                }
            }
            getBookButton?.text = getString(R.string.books_details_button_get_book)
        }
    }

    /**
     * Builds cells in a fixed order: pages, released, language, publisher, ISBN, seller. Each is
     * added only when its value is non-null, and publisher and seller also need a non-null name. A
     * book with none of these yields an empty row.
     */
    private fun getBookDetailsItems(): List<BookDetailsAdapter.BookDetailsItem> {
        val items = mutableListOf<BookDetailsAdapter.BookDetailsItem>()
        book.run {
            pageCount?.let { items.add(BookDetailsAdapter.BookDetailsItem.Pages(pageCount!!)) }
            publicationDate?.let { items.add(BookDetailsAdapter.BookDetailsItem.Released(publicationDate!!)) }
            language?.let { items.add(BookDetailsAdapter.BookDetailsItem.Language(language!!)) }
            publisher?.name?.let { items.add(BookDetailsAdapter.BookDetailsItem.Publisher(publisher!!.name!!)) }
            isbn?.let { items.add(BookDetailsAdapter.BookDetailsItem.Isbn(isbn!!)) }
            supplier?.name?.let { items.add(BookDetailsAdapter.BookDetailsItem.Seller(supplier!!.name!!)) }
        }
        return items
    }

    /**
     * A clickable series chip. It opens the books list filtered by this series id, titled with the
     * chip text, which includes the number when one was formatted in.
     */
    private fun getBookSeriesTextView(seriesId: Int, categoryName: String): BookSeriesTextView {
        return BookSeriesTextView(ServiceLocator.getInstance().context).apply {
            id = ViewCompat.generateViewId()
            text = categoryName
            setOnClickListener {
                val booksFilter = createBooksFilter(
                    categoryName,
                    NewspaperFilter.BooksFilter(
                        NewspaperFilter.BooksFilter.Type.ALL,
                        seriesId = seriesId
                    )
                )
                pageController.openPublicationsList(router, booksFilter, false, false)
            }
        }
    }

    /**
     * A clickable author chip. It opens a books list filtered by this contributor's id and the
     * contributor role shown, titled with the author's name.
     */
    private fun getBookAuthorTextView(bookContributor: BookContributor): BookAuthorTextView {
        return BookAuthorTextView(ServiceLocator.getInstance().context).apply {
            id = ViewCompat.generateViewId()
            text = bookContributor.name
            setOnClickListener {
                val booksFilter = createBooksFilter(
                    bookContributor.name,
                    NewspaperFilter.BooksFilter(
                        NewspaperFilter.BooksFilter.Type.ALL,
                        contributorRole = "A01",
                        contributorId = bookContributor.id
                    )
                )
                pageController.openPublicationsList(router, booksFilter, false, false)
            }
        }
    }

    /**
     * A clickable genre chip. It opens a books list filtered by the category id, titled with the
     * category name.
     */
    private fun getBookCategoryTextView(bookCategory: BookCategory): BookCategoryTextView {

        return BookCategoryTextView(ServiceLocator.getInstance().context).apply {
            id = ViewCompat.generateViewId()
            text = bookCategory.name
            setOnClickListener {
                val booksFilter = createBooksFilter(
                    bookCategory.name,
                    NewspaperFilter.BooksFilter(
                        NewspaperFilter.BooksFilter.Type.ALL,
                        categoryId = bookCategory.id
                    )
                )
                pageController.openPublicationsList(router, booksFilter, false, false)
            }
        }
    }

    /**
     * The read event is tracked only when the book has an id; a null title is sent as an empty
     * string. The book is opened or downloaded only if a dialog router exists for the activity,
     * otherwise the click does nothing further. Each call passes a new CompositeDisposable to the
     * helper.
     */
    private fun tryToOpenBook(view: View, book: Book, bookContentAvailability: BookContentAvailability) {
        book.run {
            id?.let {
                ServiceLocator.getInstance().analyticsTracker.PR_Book_Read(it, authorName, title ?: "")
            }
        }

        NavigationController.getConductorDialogRouter(activity)?.let { dialogRouter ->
            openBookHelper.openBookOrDownload(book, bookContentAvailability, dialogRouter, requireActivity(), view, CompositeDisposable())
        }
    }

    /**
     * Starts the reader activity built by the navigation controller. The sample button passes
     * isSample = true.
     */
    private fun openBookReaderView(book: Book, isSample: Boolean) {
        router.activity?.startActivity(ServiceLocator.getInstance()
                .navigationController.getBookReaderView(book, isSample))
    }

    /**
     * Removes only the last opening and the last closing paragraph tag. Null input returns
     * String.empty.
     */
    private fun removeWrappingLastParagraphTag(text: String?): String {
        var result = text?.replaceLast("<p>", String.empty)?.replaceLast("</p>", String.empty)
        return result ?: String.empty
    }
}
