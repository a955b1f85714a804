/*
 * Shows a focusable popup with a search field and a list of results for a book. Typed text is
 * debounced for 500 ms before it is passed to the Listener, which publishes results through its
 * LiveData. `bind` must run before use: it attaches the listener, observes the results and can
 * start a search from a saved query and restore a saved scroll offset. Tapping a result reports it
 * together with the current result set and closes the popup with highlights kept. Every dismissal
 * reports the list's scroll offset and then drops the listener.
 */
package com.evsanor.pressreader.android.publications.books.view.popup

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.core.HandlerHolder
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.publications.books.BookReaderLocationCalculator
import com.evsanor.pressreader.android.publications.books.R
import com.evsanor.pressreader.android.publications.books.adapter.BookSearchResultAdapter
import com.evsanor.pressreader.android.publications.books.model.BookSearchEntity
import com.evsanor.pressreader.android.publications.books.model.BookSearchResult
import com.evsanor.pressreader.android.view.SearchView

class BookSearchPopup(
        context: Context,
        private val bookReaderLocationCalculator: BookReaderLocationCalculator
) : PopupWindow(context) {
    companion object {
        private const val TAG = "BookSearchPopup"
        /**
         * Delay between the last keystroke and sending the query; converted to Long for
         * postDelayed.
         */
        private const val TEXT_INPUT_TIMEOUT_MS = 500
    }

    interface Listener {
        val searchResult: LiveData<Resource<BookSearchResult>>
        fun onBookEntityClicked(bookSearchEntity: BookSearchEntity, searchResult: BookSearchResult)
        fun onBookSearchQueryChanged(query: String)
        fun onPopupClosed(
                verticalScrollOffset: Int,
                clearHighlightsByDismiss: Boolean,
        )
    }

    /**
     * Set in bind and cleared in dismiss, so callbacks that arrive after dismissal reach no one.
     */
    private var popupListener: Listener? = null
    private val searchHandler = Handler()
    /**
     * Holds the last posted search so the next keystroke can cancel it; it starts as a no-op so
     * removeCallbacks always has a runnable to name.
     */
    private var searchRunnable: Runnable = Runnable {}
    /**
     * Stays true unless a result is tapped, so a plain dismissal asks the listener to clear
     * highlights and opening a result keeps them.
     */
    private var clearHighlightsByDismiss = true
    private val searchShowBackButton = !GlobalConfiguration.isTablet()
    private val searchForceShowBackButton = !GlobalConfiguration.isTablet()

    private val searchView: SearchView
    private lateinit var recyclerView: RecyclerView
    /**
     * Declared above the init block, so it is already assigned when initView hands it to the
     * search view; property initializers and init blocks run in declaration order.
     */
    private val searchViewListener = object : SearchView.Listener {
        override fun onTextChanged(text: String) {
            // Debounce: only the last query typed within the timeout is sent
            searchHandler.removeCallbacks(searchRunnable)
            // Each keystroke posts a fresh runnable that captures its own text. For example, "a"
            // then "ab" typed 200 ms apart sends only "ab", 500 ms after the second key.
            searchRunnable = Runnable {
                popupListener?.onBookSearchQueryChanged(text)
            }
            searchHandler.postDelayed(searchRunnable, TEXT_INPUT_TIMEOUT_MS.toLong())
        }

        // Clearing only empties the list shown here; no query is sent to the listener.
        override fun onClear() {
            val adapter = recyclerView.adapter as BookSearchResultAdapter
            adapter.bookSearchResult = BookSearchResult()
            adapter.notifyDataSetChanged()
        }

        override fun onFocusCleared() {}

        override fun onSubmit() {}
    }

    init {
        contentView = LayoutInflater
                .from(context)
                .inflate(R.layout.book_search_popup, null)

        val screenSize: Point = GlobalConfiguration.getAppUsableScreenSize(context)
        // The width is capped at the usable screen width: a 600 px dimension on a 540 px wide
        // screen gives 540.
        width = context.resources
                .getDimension(R.dimen.book_reader_search_popup_width)
                .toInt()
                .coerceAtMost(screenSize.x)

        height = context.resources
                .getDimension(R.dimen.book_reader_search_popup_height)
                .toInt()
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0))

        searchView = contentView.findViewById(R.id.search)
        recyclerView = contentView.findViewById(R.id.recycler_view)

        // Runs after both views are found, because initView configures both.
        initView()
    }

    private fun initView() {
        searchView.apply {
            setHint(R.string.book_reader_search_hint)
            showBackIcon = searchShowBackButton
            forceShowBackIcon = searchForceShowBackButton
            listener = searchViewListener
            // The magnifier icon closes the popup instead of searching.
            overrideMagIconClick { dismiss() }
            requestSearchFocus()
        }

        recyclerView.layoutManager = LinearLayoutManager(
                recyclerView.context,
                LinearLayoutManager.VERTICAL,
                false
        )

        val adapter = BookSearchResultAdapter(bookReaderLocationCalculator).apply {
            listener = 
                    object : BookSearchResultAdapter.Listener {
                        override fun onBookSearchEntityClicked(entity: BookSearchEntity) {
                            // Set before dismiss so that onPopupClosed reports false and the
                            // highlights stay.
                            clearHighlightsByDismiss = false
                            popupListener?.run {
                                // Reads the set from the adapter, so the listener gets the results
                                // currently shown.
                                val result = (recyclerView.adapter as BookSearchResultAdapter).bookSearchResult
                                onBookEntityClicked(entity, result)
                            }
                            // Dismissed only after the callback, because dismiss nulls
                            // popupListener.
                            dismiss()
                        }
                    }
            
        }
        recyclerView.adapter = adapter
    }

    fun bind(viewLifecycleOwner: LifecycleOwner,
             initialQuery: String,
             scrollOffset: Int,
             listener: Listener
    ) {
        popupListener = listener
        // Local copy shared by the observer and the delayed scroll. It is zeroed after the first
        // restore: with 480, the first Loaded result scrolls down 480 px after 300 ms, and later
        // results jump to position 0.
        var _scrollOffset = scrollOffset

        listener.searchResult.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Loaded -> {
                    val adapter = recyclerView.adapter as BookSearchResultAdapter
                    adapter.bookSearchResult = it.data
                    adapter.notifyDataSetChanged()
                    if (_scrollOffset != 0) {
                        HandlerHolder.getHandler().postDelayed({
                            recyclerView.scrollBy(0, _scrollOffset)
                            _scrollOffset = 0
                        }, 300)
                    } else {
                        recyclerView.scrollToPosition(0)
                    }
                }
                is Resource.Error -> {
                    // Errors are only logged, and the list keeps its previous results.
                    Timber.e(TAG, it.message)
                }
                else -> {}
            }
        }

        // With an empty initial query, the field and the list are left as they are.
        if (!TextUtils.isEmpty(initialQuery)) {
            searchView.run {
                // Detached so setText does not start a debounced search; the query is sent
                // directly below instead.
                this.listener = null
                setText(initialQuery)
                this.listener = searchViewListener
            }
            val adapter = recyclerView.adapter as BookSearchResultAdapter
            // Old results are cleared so they do not show while the new query runs.
            adapter.bookSearchResult = BookSearchResult()
            adapter.notifyDataSetChanged()
            popupListener?.onBookSearchQueryChanged(initialQuery)
        }
    }

    /**
     * The anchor's position is ignored; only its window is used. Tablets place the popup at the
     * top end, and other devices center it, both with dimension offsets.
     */
    override fun showAsDropDown(anchor: View) {
        super.showAtLocation(
                anchor,
                if (GlobalConfiguration.isTablet()) {
                    Gravity.TOP or Gravity.END
                } else {
                    Gravity.CENTER
                },
                contentView.context.resources
                        .getDimensionPixelOffset(R.dimen.book_reader_search_popup_offset_x),
                contentView.context.resources
                        .getDimensionPixelOffset(R.dimen.book_reader_search_popup_offset_y)
        )
    }

    override fun dismiss() {
        super.dismiss()
        // The offset is read from the list after the window closes, and the listener is then
        // dropped so a second dismiss reports nothing.
        popupListener?.onPopupClosed(recyclerView.computeVerticalScrollOffset(), clearHighlightsByDismiss)
        popupListener = null
    }
}
