/*
 * Shows a book catalog as a vertical list of sections, each section a BooksListItem with its own
 * filter. onCreateView injects the view model, binds the toolbar, list and loading view, then
 * subscribes to the view model's live data. A full catalog result replaces every section and feeds
 * language and category aggregates into the toolbar. A load-more result swaps in only the section
 * whose filter matches. Clicks inside rows go back through a listener that opens a filtered
 * publication list, opens book details or asks the view model for more books.
 */
package com.evsanor.pressreader.android.books

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.catalog.books.model.BooksListItem
import com.evsanor.pressreader.android.di.PublicationsControllerComponent
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.analytics.AnalyticsHelper
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.publications.viewcontroller.BasePublicationsViewController
import com.evsanor.pressreader.android.publications.vm.FilterableViewModel
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.bind
import com.evsanor.pressreader.android.view.decoration.VerticalSpacesItemDecoration
import javax.inject.Inject

class BooksListViewController(arguments: Bundle?) :
    BasePublicationsViewController(arguments) {

    @Inject
    override lateinit var viewModel: BooksListViewModel

    /**
     * The filter must be supplied in the arguments under BooksListViewModel.KEY_FILTER; with no
     * arguments or no value there, the `!!` makes construction throw.
     */
    private var filter: NewspaperFilter = arguments?.getParcelable<NewspaperFilter>(BooksListViewModel.KEY_FILTER)!!

    private var booksListToolbar: PublicationsListToolbar? = null
    private var booksListRecyclerView: RecyclerView? = null
    private var booksLoadingStatusView: LoadingStatusView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Injection has to come before bindView, which casts and passes viewModel to the toolbar
        // and would hit an uninitialized lateinit otherwise.
        PublicationsControllerComponent.component.inject(this)
        val view = inflater.inflate(R.layout.books_catalog, container, false)
        bindView(view)

        // Subscribing after bindView ensures the observers find the adapter, loading view and
        // toolbar already set.
        subscribeToViewModelUpdated()

        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        AnalyticsHelper.trackAction(requireActivity(), createBooksFilter())
    }

    private fun subscribeToViewModelUpdated() {
        super.observeViewModel()

        // Each full result replaces the adapter's whole item list, falling back to an empty list
        // when the result holds no data, and redraws every row.
        viewModel.catalogLiveData.observe(viewLifecycleOwner) { result ->
            (booksListRecyclerView?.adapter as? BooksListAdapter)?.apply {
                setItems(result.data()?.list ?: emptyList())
                notifyDataSetChanged()
            }

            // The loading status is bound only while the controller still has a view, since
            // getString needs it.
            view?.run {
                result.bind(booksLoadingStatusView, getString(R.string.loading_books))
            }

            // The toolbar is rebound only when the result carries aggregates; missing language or
            // category lists become empty lists.
            result.data()?.aggregates?.let { aggregates ->
                booksListToolbar?.run {
                    bind(
                        this@BooksListViewController.viewModel as FilterableViewModel,
                        this@BooksListViewController.filter,
                        emptyList(),
                        emptyList(),
                        aggregates.language ?: emptyList(),
                        null,
                        null,
                        null,
                        null,
                        aggregates.categories ?: emptyList()
                    )
                }
            }
        }

        // For a load-more result, the mapped list holds the new item where the old section's
        // filter matched, so indexOf yields that section's position.
        viewModel.catalogLoadMoreLiveData.observe(viewLifecycleOwner) { item ->
            (booksListRecyclerView?.adapter as? BooksListAdapter)?.apply {
                // Replace the section whose filter matches the updated item
                val index = items
                    .map { if (it.filter == item.filter) item else it }
                    .indexOf(item)
                // The adapter is given the updated list without a notify call; instead the
                // matching row is refreshed in place below.
                setItems(
                    items.map { if (it.filter == item.filter) item else it }
                )
                // A view holder exists only for a row that is currently laid out; a row off screen
                // is not refreshed here.
                booksListRecyclerView?.findViewHolderForAdapterPosition(index)?.itemView?.run {
                    ((this as? BooksListItemView)?.refresh(item))
                }
            }
        }

        viewModel.sectionLoadingFailedLiveData.observe(viewLifecycleOwner) { error ->
            Toast.makeText(applicationContext, error.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * There is no search field to clear in this screen, so the override does nothing.
     */
    override fun clearSearchFocusIfNeeded() = Unit

    override fun getCategoriesImageUrl(): String? = null

    private fun bindView(view: View) {
        booksListToolbar = view.findViewById(R.id.books_catalog_toolbar)
        booksListToolbar?.run {
            // The toolbar is first bound without aggregates; the catalog observer rebinds it once
            // they arrive.
            bind(
                this@BooksListViewController.viewModel as FilterableViewModel,
                this@BooksListViewController.filter,
                emptyList()
            )
            bindSearchButton(this@BooksListViewController.filter)
            setOnBackClickListener { router.popCurrentController() }
        }

        setMainToolbar(booksListToolbar)

        val booksListItemClickListener = object : BooksListItemView.BooksListItemViewListener {
            override fun onSeeAllClicked(filter: NewspaperFilter) {
                // A "see all" click opens the publication list for that section's filter, passing
                // false for both flags.
                pageController.openPublicationsList(
                    mainRouter,
                    filter,
                    false,
                    false
                )
            }

            override fun onBookClicked(book: Book) {
                // The book is passed as a Serializable under the key
                // "BookDetailsViewController.Book" and the details screen opens on the dialog
                // router.
                Bundle().apply {
                    putSerializable("BookDetailsViewController.Book", book)
                    ServiceLocator
                        .getInstance()
                        .navigationController
                        .openBookDetailsViewController(
                            dialogRouter,
                            this
                        )
                }
            }

            override fun loadMore(booksListItem: BooksListItem) {
                viewModel.loadMore(booksListItem)
            }
        }

        booksListRecyclerView = view.findViewById<RecyclerView>(R.id.books_catalog_recycler_view)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(
                VerticalSpacesItemDecoration(
                    this@BooksListViewController.resources?.getDimensionPixelOffset(R.dimen.publications_section_spacing) ?: 0
                )
            )
            adapter = BooksListAdapter(booksListItemClickListener)
        }

        booksLoadingStatusView = view.findViewById(R.id.books_catalog_loading_status_view)

        // The filter view is passed to the base controller.
        setFilterView(view.findViewById(R.id.filter_view))
    }
}
