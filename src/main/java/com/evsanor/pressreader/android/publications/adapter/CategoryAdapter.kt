/*
 * Displays a fixed list of category tiles. Each tile is a fixed-size cell with a title and an
 * image that Glide loads from a URL built from thumbnailUrl and the category id. Tapping a tile
 * sends the category and the optional filter to the listener.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.catalog.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * itemWidth and itemHeight default to GlobalConfiguration.getDimensionSize of 250 and 90, and
 * itemPadding defaults to 0. The filter defaults to null, so listeners must accept a missing
 * filter.
 */
class CategoryAdapter(val data: List<HubItem.Category>, val thumbnailUrl: String?, val filter: NewspaperFilter? = null, val itemWidth: Int = GlobalConfiguration.getDimensionSize(250), val itemHeight: Int = GlobalConfiguration.getDimensionSize(90), val itemPadding: Int = 0) :
    RecyclerView.Adapter<CategoryAdapter.CategoryButtonsViewHolder>() {

    var listener: Listener? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryButtonsViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.local_store_menu_list_item_category,
            parent,
            false
        )
        // The same padding is set on all four sides of each created view. Because the tile size is
        // fixed, the padding shrinks the content inside it rather than enlarging the tile.
        itemView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
        return CategoryButtonsViewHolder(
            itemView,
            itemWidth, itemHeight
        )
    }

    override fun onBindViewHolder(holder: CategoryButtonsViewHolder, position: Int) {
        holder.bind(data[position].category)
    }

    inner class CategoryButtonsViewHolder(itemView: View, itemWidth: Int, itemHeight: Int) :
        RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.findViewById(R.id.title)
        private var category: Category? = null
        fun bind(cat: Category) {
            category = cat
            title.text = cat.displayName
            // TextUtils.isEmpty treats a null id as empty, so only categories with an id start a
            // load. For the id "news", the URL is thumbnailUrl followed by "cat-news.jpg".
            if (!TextUtils.isEmpty(cat.id)) {
                Glide.with(image)
                    .load(thumbnailUrl + "cat-" + cat.id + ".jpg")
                    .into(image)
            }

            // Replaced on each bind, so a recycled tile reports only the category it currently
            // shows.
            itemView.setOnClickListener {
                listener?.onCategoryClicked(cat, filter)
            }
        }

        /**
         * Runs after the image and title initializers above and relies on them. The layout params
         * set here replace the ones from inflation, so every tile is fixed at itemWidth by
         * itemHeight.
         */
        init {
            val imageLayoutParams = FrameLayout.LayoutParams(itemWidth, itemHeight)
            itemView.layoutParams = imageLayoutParams
            image.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    interface Listener {
        fun onCategoryClicked(category: Category, filter: NewspaperFilter?)

    }
}
