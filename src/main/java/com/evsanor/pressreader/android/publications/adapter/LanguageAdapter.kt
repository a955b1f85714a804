/*
 * Lists languages with each name and newspaper count, and passes row taps on to an optional
 * listener. Rows are inflated per view holder and bound by position, and every click hands back
 * the tapped language along with the adapter's fixed filter.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.core.catalog.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.R

class LanguageAdapter(
        val data: List<Language>,
        val filter: NewspaperFilter
)
    : RecyclerView.Adapter<LanguageAdapter.LanguageItemViewHolder>() {

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.local_store_language_item, parent, false)
        return LanguageItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: LanguageItemViewHolder, position: Int) {
        holder.bind(data[position])
    }

    /**
     * Stays null until a caller sets it, and taps are ignored until then.
     */
    var listener: Listener? = null

    inner class LanguageItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val title = itemView.findViewById<TextView>(R.id.title)
        val count = itemView.findViewById<TextView>(R.id.count)

        fun bind(theLanguage: Language) {

            title.text = theLanguage.name
            count.text = theLanguage.newspaperCount.toString()

            // Each bind replaces the row's earlier handler, so a recycled row reports the language
            // it now shows.
            itemView.setOnClickListener {
                listener?.onLanguageClicked(theLanguage, filter)
            }
        }
    }

    interface Listener {

        fun onLanguageClicked(language: Language, filter: NewspaperFilter)
    }
}
