/*
 * A FrameLayout that inflates a suggestion list layout and sets up its RecyclerView. It removes
 * every item decoration and chooses a layout manager: a two-column grid on tablets, a single list
 * otherwise. Each bind hands the suggestions to the list: the first bind creates an adapter whose
 * click callbacks forward to clickedListener, and later binds submit the list to that same
 * adapter. Detaching clears the shared disposable container.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.core.catalog.Suggestion
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.extenstions.doOnLayoutCompat
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.SearchSuggestionsAdapter

import io.reactivex.disposables.CompositeDisposable

class SearchSuggestionsView : FrameLayout {

    /**
     * Cleared but not disposed on detach, so it can still accept new disposables afterwards.
     */
    protected val subscription = CompositeDisposable()

    lateinit var itemsRecycler: RecyclerView
    /**
     * Read at click time, so it can be set or replaced after bind; while it is null, clicks are
     * dropped.
     */
    var clickedListener: Listener? = null

    constructor(context: Context): this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?): this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, i: Int): super(context, attributeSet, i){
        // Inflating with this as root attaches the layout here; the !! throws if the recycler id
        // is absent.
        LayoutInflater.from(context).inflate(R.layout.search_suggestions_list_view, this)?.let {
            itemsRecycler = it.findViewById(R.id.search_suggestions_items_view)!!
            itemsRecycler.apply {
                setItemDecoration()
                setLayoutManager()
            }
        }
    }

    private fun RecyclerView.setItemDecoration() {
        // Always removes index 0 until the count reaches zero, leaving no decorations.
        while (itemDecorationCount > 0) {
            removeItemDecorationAt(0)
        }
    }

    private fun RecyclerView.setLayoutManager() {
        // Checked once at construction, so the layout manager does not change later.
        layoutManager = if (GlobalConfiguration.isTablet()) {
            GridLayoutManager(this@SearchSuggestionsView.context, 2).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Title rows take the whole width of the two-column grid
                    override fun getSpanSize(position: Int): Int {
                        // The adapter is read on each query, and every position gets span 1 while
                        // none is set. With a Title at position 0, it fills both columns and the
                        // next two items share a row.
                        val adapter = this@SearchSuggestionsView.itemsRecycler.adapter
                        return if (adapter != null && adapter.getItemViewType(position) == SearchSuggestionsAdapter.ViewType.Title.ordinal)
                            2
                        else
                            1
                    }
                }
            }

        } else {
            LinearLayoutManager(this@SearchSuggestionsView.context)
        }
    }

    fun bind(suggestions: List<Suggestion>) {
        // Binding runs inside the doOnLayoutCompat callback instead of directly.
        doOnLayoutCompat { bindWhenMeasured(suggestions) }
    }

    private fun bindWhenMeasured(suggestions: List<Suggestion>) {
        (itemsRecycler.adapter as? SearchSuggestionsAdapter)?.let {
            it.submitList(suggestions)
        } ?: run {
            itemsRecycler.apply {
                adapter = SearchSuggestionsAdapter(suggestions).apply {
                    listener = object : SearchSuggestionsAdapter.Listener {
                        override fun onItemClicked(name: String, isHistoryItem: Boolean) {
                            clickedListener?.onItemClicked(name, isHistoryItem)
                        }

                        override fun onClearClicked() {
                            clickedListener?.onClearClicked()
                        }
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscription.clear()
    }

    interface Listener {
        fun onItemClicked(name: String, isHistoryItem: Boolean)
        fun onClearClicked()
    }
}
