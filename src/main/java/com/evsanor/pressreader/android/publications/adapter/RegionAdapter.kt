/*
 * Lists regions from a fixed list as rows of title and item count, and reports a tapped region to
 * the optional listener.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.model.Region

class RegionAdapter(val data: List<Region>) : RecyclerView.Adapter<RegionAdapter.RegionItemViewHolder>() {
    interface Listener {
        fun onRegionClicked(region: Region)
    }

    /**
     * May be set or replaced at any time; clicks read it when they happen, so a null listener
     * makes taps do nothing.
     */
    var listener: Listener? = null

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.local_store_language_item, parent, false)
        return RegionItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RegionItemViewHolder, position: Int) {
        holder.bind(data[position])
    }

    inner class RegionItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val count: TextView = itemView.findViewById(R.id.count)

        fun bind(region: Region) {
            title.text = region.title
            // itemsCount is turned into a string so setText does not treat it as a resource id.
            count.text = region.itemsCount.toString()
            // The click listener is set on every bind so it captures the region now shown, not one
            // from an earlier position.
            itemView.setOnClickListener {
                listener?.onRegionClicked(region)
            }
        }
    }
}
