/*
 * Shows interests as fixed-width cards in a RecyclerView. showInterests keeps the retry callback,
 * wraps each interest in a CellInfo and submits the list, and DiffCallback decides which rows
 * moved or changed. Cells are built in code rather than inflated: they get cellWidth, an optional
 * trailing margin and an elevation. Binding is handed to cellBinder, and recycled cells are
 * cleared before reuse.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCellBinder
import com.evsanor.pressreader.android.view.PRListAdapter

class SearchResultsInterestsAdapter(
    private val cellBinder: SearchResultsInterestCellBinder,
    private var hasCellMargin: Boolean
) : PRListAdapter<SearchResultsInterestsAdapter.CellInfo, SearchResultsInterestsAdapter.ViewHolder>(DiffCallback) {

    private var tryAgainCallback: (() -> Unit)? = null

    /**
     * Read only when a cell is created, so changing it affects only cells created afterwards, not
     * ones already on screen.
     */
    var cellWidth: Int = GlobalConfiguration.getDimensionSize(150)

    override fun getItemViewType(position: Int): Int = getItem(position).viewType

    /**
     * Each call replaces the stored retry callback and submits a full new list, which the differ
     * compares against the current one.
     */
    fun showInterests(interests: List<Interest>, showLoader: Boolean, showError: Boolean, tryAgainCallback: () -> Unit) {
        this.tryAgainCallback = tryAgainCallback
        val cellInfoList = buildCellInfoList(interests, showLoader, showError)
        submitList(cellInfoList)
    }

    private fun buildCellInfoList(interests: List<Interest>, showLoader: Boolean, showError: Boolean): List<CellInfo> {
        val cellInfoList = mutableListOf<CellInfo>()
        interests.forEach {
            cellInfoList.add(CellInfo.InterestCell(it))
        }
        return cellInfoList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val cell = createInterestCell(parent)
        return ViewHolder(cell)
    }

    private fun createInterestCell(parent: ViewGroup): SearchResultsInterestCell {
        val r = parent.context.resources
        val cell = SearchResultsInterestCell(parent.context)
        val layoutParams = RecyclerView.LayoutParams(cellWidth, RecyclerView.LayoutParams.WRAP_CONTENT)
        // The right margin alone spaces neighbouring cards, so the last card also keeps trailing
        // space.
        if (hasCellMargin) {
            layoutParams.setMargins(
                0, 0,
                r.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing), 0
            )
        }
        cell.layoutParams = layoutParams
        cell.elevation = GlobalConfiguration.getDimensionSize(32).toFloat()
        return cell
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cellInfo = getItem(position)
        when (cellInfo) {
            is CellInfo.InterestCell -> {
                // The cast holds because onCreateViewHolder builds a SearchResultsInterestCell for
                // every view type.
                val interestCell = holder.itemView as SearchResultsInterestCell
                bindThemeTextCell(interestCell, cellInfo)
            }
        }
    }

    private fun bindThemeTextCell(interestCell: SearchResultsInterestCell, cellInfo: CellInfo.InterestCell) {
        this.cellBinder.bind(interestCell, cellInfo.interest)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        val itemView = holder.itemView
        (itemView as? SearchResultsInterestCell)?.clear()
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    /**
     * viewType is fixed per subclass and is what getItemViewType reports to the RecyclerView.
     */
    sealed class CellInfo(val viewType: Int) {
        class InterestCell(val interest: Interest) : CellInfo(ViewTypeInterest)
    }

    companion object {
        @JvmStatic
        val ViewTypeInterest = 1

        @JvmStatic
        val DiffCallback: DiffUtil.ItemCallback<CellInfo> = object : DiffUtil.ItemCallback<CellInfo>() {
            // Items match only when view types are equal. Two interest cells then also need the
            // same interest id, so ids 7 and 7 match while 7 and 8 do not. Any other pair of cells
            // with equal view types counts as the same.
            override fun areItemsTheSame(oldCellInfo: CellInfo, newCellInfo: CellInfo): Boolean {
                var same = oldCellInfo.viewType == newCellInfo.viewType
                if (same) {
                    if (oldCellInfo is CellInfo.InterestCell && newCellInfo is CellInfo.InterestCell) {
                        same = oldCellInfo.interest.id == newCellInfo.interest.id
                    } else {
                        same = true
                    }
                }
                return same
            }

            // Only the name is compared, so an interest whose other fields change but whose name
            // stays the same is not rebound.
            override fun areContentsTheSame(oldCellInfo: CellInfo, newCellInfo: CellInfo): Boolean {
                return if (oldCellInfo is CellInfo.InterestCell && newCellInfo is CellInfo.InterestCell) {
                    oldCellInfo.interest.name == newCellInfo.interest.name
                } else {
                    return true
                }
            }
        }
    }
}
