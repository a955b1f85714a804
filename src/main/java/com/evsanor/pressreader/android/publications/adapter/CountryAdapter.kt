/*
 * Displays a fixed list of countries as inflated rows, each showing the country's name, its
 * newspaper count and a flag image loaded through Glide. A click on a row passes that country and
 * the adapter's filter to the listener, if one is set.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.catalog.Country
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.graphics.CountryImageUriBuilder
import com.evsanor.pressreader.android.core.graphics.glide.rx.url.RxUrlLoadModel
import com.evsanor.pressreader.android.publications.R

class CountryAdapter(val data: List<Country>, val filter: NewspaperFilter) :
    RecyclerView.Adapter<CountryAdapter.CountryItemViewHolder>() {

    /**
     * Looked up at click time, so setting it after rows are bound still takes effect.
     */
    var listener: Listener? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.local_store_country_item, parent, false)

        return CountryItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CountryItemViewHolder, position: Int) {
        holder.bind(data[position])
    }

    inner class CountryItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val count: TextView = itemView.findViewById(R.id.count)
        val image: ImageView = itemView.findViewById(R.id.flag)

        fun bind(theCountry: Country) {
            title.text = theCountry.name
            count.text = theCountry.newspapersCount.toString()
            // The load model pairs the flag URI from a new CountryImageUriBuilder with the
            // country's isoCode. A load starts on every bind, whatever the row showed before.
            Glide.with(image)
                .load(RxUrlLoadModel(CountryImageUriBuilder().getCountryFlagUri(theCountry), theCountry.isoCode)).into(image)
            // Replaced on each bind, so a recycled row reports only the country it now shows.
            itemView.setOnClickListener {
                listener?.onCountryClicked(theCountry, filter)
            }
        }
    }

    interface Listener {
        fun onCountryClicked(country: Country, filter: NewspaperFilter)

    }
}
