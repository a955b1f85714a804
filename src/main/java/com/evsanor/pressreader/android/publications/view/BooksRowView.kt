/*
 * Shows a horizontal row of books and tells a listener once when the user scrolls close to its
 * end. Every constructor runs initView, which injects the helper and repository before any adapter
 * is built. bind creates a BooksAdapter that shares this view's CompositeDisposable, restores a
 * saved scroll position and re-arms the end-of-row signal. getRecyclerState returns a state that a
 * later bind can take back. clear empties the shared CompositeDisposable.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.di.PublicationsControllerComponent
import com.evsanor.pressreader.android.extenstions.getCellsUntilEnd
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.BooksAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.view.decoration.HorizontalSpacesItemDecoration
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class BooksRowView : RecyclerView {

    interface Listener {
        fun onRecyclerViewAtTheEnd()
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Both injected fields are lateinit and are filled by the inject call in initView, which every
     * constructor runs before bind can use them.
     */
    @Inject
    lateinit var openBookHelper: OpenBookHelper

    @Inject
    lateinit var booksRepository: BooksRepository

    var booksRowListener: Listener? = null
    /**
     * Handed to every BooksAdapter that bind builds, so clear reaches whatever the current and
     * earlier adapters have added to it.
     */
    private val subscription = CompositeDisposable()

    /**
     * One-shot gate for onRecyclerViewAtTheEnd: handleScroll closes it after firing, and only bind
     * opens it again.
     */
    private var canLoadMore = true
    var idObject: Any? = null
    private fun initView() {
        PublicationsControllerComponent.component.inject(this)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        this.layoutManager = layoutManager
        val edgePadding = resources.getDimensionPixelOffset(R.dimen.books_edge_padding)
        val cellSpacing = resources.getDimensionPixelOffset(R.dimen.books_cell_spacing)
        setPadding(edgePadding, 0, edgePadding, 0)
        clipToPadding = false
        addItemDecoration(HorizontalSpacesItemDecoration(cellSpacing))
        addOnScrollListener()
    }

    fun bind(
        thumbnailSize: Point,
        items: List<HubItem>,
        standout: Boolean,
        onBookClick: (Book) -> Unit,
        state: Parcelable?
    ) {
        val adapter = BooksAdapter(
            thumbnailSize,
            false,
            object : BooksAdapter.BooksListener {
                override fun onBookClicked(book: Book) {
                    onBookClick(book)
                }

                override fun onBindItem(position: Int, itemCount: Int) {
                }
            },
            subscription,
            openBookHelper,
            booksRepository
        )
            .apply { submitList(items) }

        this.adapter = adapter

        // The state is restored after the new adapter is assigned, so the saved position applies
        // to the items just submitted.
        layoutManager?.onRestoreInstanceState(state)
        canLoadMore = true
        setBackgroundColor(if (standout) ContextCompat.getColor(context, R.color.publications_section_standout) else Color.TRANSPARENT)
    }

    fun getRecyclerState(): Parcelable? {
        return layoutManager?.onSaveInstanceState()
    }

    /**
     * Uses clear rather than dispose, so the container stays usable by adapters built in later
     * bind calls.
     */
    fun clear() {
        subscription.clear()
    }

    private fun addOnScrollListener() {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                handleScroll(recyclerView)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                handleScroll(recyclerView)
            }
        })
    }

    /**
     * Runs on every scroll and scroll-state change. A negative count is ignored. Otherwise, fewer
     * than five remaining cells fires the listener once. For example, a count of 3 fires and
     * closes the gate, and a later count of 2 does nothing until the next bind.
     */
    private fun handleScroll(recyclerView: RecyclerView) {
        val cellsUntilEnd = recyclerView.getCellsUntilEnd()
        if (cellsUntilEnd < 0) return
        if (cellsUntilEnd < 5 && canLoadMore) {
            canLoadMore = false
            booksRowListener?.onRecyclerViewAtTheEnd()
        }
    }
}
