/*
 * Shows a list of hub categories, one row per item, with each row's display name and newspaper
 * count, and reports row taps to an optional listener. The adapter inflates a row layout for each
 * view holder and binds data by position. Each bound row's click handler passes on the category
 * together with the filter given at construction.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.core.catalog.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.model.HubItem

class CustomCategoryAdapter(val data: List<HubItem.Category>, val filter: NewspaperFilter)
    : RecyclerView.Adapter<CustomCategoryAdapter.CustomCategoryItemViewHolder>() {
    
    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomCategoryItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.local_store_custom_category_item, parent, false)
        return CustomCategoryItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CustomCategoryItemViewHolder, position: Int) {
        holder.bind(data[position])
    }
    
    /**
     * Set from outside after construction; while it is null, row taps do nothing.
     */
    var listener: Listener? = null

    inner class CustomCategoryItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val title: TextView = itemView.findViewById(R.id.title)
        val count: TextView = itemView.findViewById(R.id.count)

        fun bind(category: HubItem.Category) {

            title.text = category.category.displayName
            count.text = category.category.newspaperCount.toString()

            // The handler reads listener at tap time, not at bind time, so a listener set later
            // still gets clicks from rows already on screen.
            itemView.setOnClickListener {
                listener?.onCustomCategoryClicked(category.category, filter)
            }
        }
    }
    
    interface Listener {

        fun onCustomCategoryClicked(category: Category, filter: NewspaperFilter)
    }
}
