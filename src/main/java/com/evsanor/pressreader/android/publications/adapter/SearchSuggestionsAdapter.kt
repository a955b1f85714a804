/*
 * Shows search suggestions in a RecyclerView, using a title layout for header entries and an item
 * layout for everything else. The list passed to the constructor is submitted once at creation,
 * and later updates are compared with the diff callback in the companion. Each bind sends taps
 * back to the optional listener. Item taps report the name and whether the item came from history,
 * and the history header's clear button reports a clear request.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.Suggestion
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.view.PRListAdapter

class SearchSuggestionsAdapter(val data: List<Suggestion>) :
    PRListAdapter<Suggestion, SearchSuggestionsAdapter.ViewHolder>(DIFF_CALLBACK) {

    init {
        submitList(data)
    }

    /**
     * Read when a tap happens, not when a row is bound, so it can be set after the adapter is
     * created and rows are shown; while it is null, taps do nothing.
     */
    var listener: Listener? = null

    interface Listener {
        fun onItemClicked(name: String, isHistoryItem: Boolean)
        fun onClearClicked()
    }

    enum class ViewType {
        Item,
        Title
    }

    /**
     * Any SuggestionTitle subtype maps to Title and every other suggestion maps to Item; the enum
     * ordinal is the view type that onCreateViewHolder compares against.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is Suggestion.SuggestionTitle -> ViewType.Title.ordinal
            else -> ViewType.Item.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            if (viewType == ViewType.Title.ordinal) {
                R.layout.search_suggestion_title
            } else {
                R.layout.search_suggestion_item
            },
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        /**
         * Nullable because findViewById returns null when the inflated layout has no clear_button
         * view, so every use goes through a safe call.
         */
        val clearButton: View? = itemView.findViewById(R.id.clear_button)
        fun bind(suggestion: Suggestion) {
            if (suggestion is Suggestion.SuggestionItem) {
                title.text = suggestion.name
                itemView.setOnClickListener {
                    // The history flag comes from the suggestion's runtime type, so a HistoryItem
                    // passes true and any other SuggestionItem passes false.
                    listener?.onItemClicked(
                        suggestion.name,
                        suggestion is Suggestion.HistoryItem
                    )
                }
            } else if (suggestion is Suggestion.HistoryTitle) {
                title.text = itemView.context.resources.getString(R.string.history)
                // Holders are recycled across title rows, so each title branch sets the button's
                // visibility itself; otherwise a trending header could keep a visible clear button
                // left over from an earlier history header.
                clearButton?.apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        listener?.onClearClicked()
                    }
                }
            } else if (suggestion is Suggestion.TrendingTitle) {
                title.text = itemView.context.resources.getString(R.string.search_trending_title)
                clearButton?.apply {
                    visibility = View.GONE
                }
            } else if (suggestion is Suggestion.StorySuggestionTitle) {
                title.text = itemView.context.resources.getString(R.string.suggestions)
                clearButton?.apply {
                    visibility = View.GONE
                }
            } else {
                // Other types bind without setting the text, so a reused holder keeps whatever
                // title it showed before.
                Timber.w("SearchSuggestionsAdapter", "Unknown item ${suggestion::class}")
            }
        }
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Suggestion>() {
            // Identity uses full equality, so two entries count as the same item only when equals
            // holds for them.
            override fun areItemsTheSame(oldItem: Suggestion, newItem: Suggestion): Boolean {
                return oldItem == newItem
            }

            // Contents match when both entries have the same class and are either both titles or
            // both items with the same name; two HistoryItems named news match, but a HistoryItem
            // and a different item class with the same name do not.
            override fun areContentsTheSame(oldItem: Suggestion, newItem: Suggestion): Boolean {
                return oldItem::class == newItem::class &&
                        (newItem is Suggestion.SuggestionTitle ||
                                (newItem is Suggestion.SuggestionItem && oldItem is Suggestion.SuggestionItem && newItem.name == oldItem.name))
            }
        }
    }
}
