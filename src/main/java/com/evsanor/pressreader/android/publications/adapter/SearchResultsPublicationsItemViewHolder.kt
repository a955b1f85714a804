/*
 * Holds one row of the search results list and, for the sorting header row, fills its spinner with
 * three sorting choices and forwards each pick to SearchViewModel. bindSorting reads the current
 * sorting from the view model, selects it and highlights it in the drop-down. A
 * selectedSortingIndex shared by the adapter and the listener keeps the highlight in step with
 * later picks. onViewRecycled tells the adapter whether this holder is a sorting header, so that
 * thumbnail cleanup is skipped for it.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.evsanor.pressreader.android.core.onboarding.net.PublicationService
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.vm.SearchViewModel
import java.lang.ref.WeakReference

open class SearchResultsPublicationsItemViewHolder(view: View): PublicationAdapter.ItemViewHolder(view) {

    /**
     * List order defines the spinner positions; labels are resolved once per holder from the
     * view's context.
     */
    val sortingTypes = listOf(
        SortingTypeItem(
            PublicationService.Sorting.Relevance,
            view.context.getString(R.string.most_relevant)
        ),
        SortingTypeItem(
            PublicationService.Sorting.Alphabet,
            view.context.getString(R.string.sort_alphabet)
        ),
        SortingTypeItem(
            PublicationService.Sorting.PublishingDate,
            view.context.getString(R.string.most_recently_published)
        )
    )

    fun bindSorting(viewModel: SearchViewModel, lifecycleOwner: LifecycleOwner) {
        itemView.apply {
            val tag = viewModel.getPublicationsSorting()
            val vmRef = WeakReference(viewModel)
            // Falls back to the first entry, Relevance, when the current sorting is not in the
            // list.
            var selectedSortingIndex = sortingTypes.indexOfFirst { it.sorting == tag }.takeIf { it >= 0 } ?: 0
            val adapter = object : ArrayAdapter<SortingTypeItem>(
                context,
                R.layout.sorting_spinner_item,
                sortingTypes
            ) {
                // Highlights the currently selected sorting in the drop-down list
                override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                    return super.getDropDownView(position, convertView, parent).apply {
                        // Reads the captured index, so after a pick the drop-down highlights the
                        // new choice.
                        if (position == selectedSortingIndex) {
                            findViewById<TextView>(android.R.id.text1)
                                .setTextColor(resources.getColor(R.color.pressreader_main_green))
                        }
                    }
                }
            }.apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
            with(findViewById<Spinner>(R.id.publications_sorting_spinner)) {
                this.adapter = adapter
                // Passing false sets the initial choice without animation, before the listener
                // below is attached.
                setSelection(selectedSortingIndex, false)
                this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View,
                        position: Int,
                        id: Long
                    ) {
                        ((adapter.getItem(position))?.sorting)?.let {
                            // Updates the highlight index before telling the view model; the weak
                            // reference skips the call once the view model has been collected.
                            selectedSortingIndex = position
                            vmRef.get()?.onPublicationsSortingChanged(it)
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }
            }
        }
    }

    fun onViewRecycled(viewModel: SearchViewModel, lifecycleOwner: LifecycleOwner): Boolean {
        // Type 25 is the sorting header the adapter inflates; returning true makes the adapter
        // skip its ThumbnailView cleanup.
        if (itemViewType == 25) {

            return true
        }

        return false
    }

    class SortingTypeItem(val sorting: PublicationService.Sorting, val description: String) {
        /**
         * ArrayAdapter shows toString in its rows, so the label becomes the spinner text.
         */
        override fun toString(): String {
            return description
        }
    }
}
