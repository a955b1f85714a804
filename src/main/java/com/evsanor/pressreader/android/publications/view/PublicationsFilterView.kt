/*
 * Shows a full-size overlay in which the user picks one filter value, such as a country, category,
 * language, region or book genre, from a single list. Each public bind method reuses the same
 * RecyclerView through the private bind. That method sets the header title and swaps the divider
 * decoration. The public method then installs a new adapter whose click callback is forwarded to
 * this view's Listener. The close icon and the background both report onCloseClicked.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.core.catalog.Category
import com.evsanor.pressreader.android.core.catalog.Country
import com.evsanor.pressreader.android.core.catalog.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.BookCategory
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.BookCategoryAdapter
import com.evsanor.pressreader.android.publications.adapter.CategoryAdapter
import com.evsanor.pressreader.android.publications.adapter.CountryAdapter
import com.evsanor.pressreader.android.publications.adapter.CustomCategoryAdapter
import com.evsanor.pressreader.android.publications.adapter.LanguageAdapter
import com.evsanor.pressreader.android.publications.adapter.RegionAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.Region
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import com.evsanor.pressreader.android.publications.view.decoration.VerticalDividerItemDecoration

class PublicationsFilterView : FrameLayout {

    /**
     * Every forwarding callback reads this field at click time, so it may be set or replaced after
     * binding. While it is null, clicks are dropped.
     */
    var listener: Listener? = null

    /**
     * Both views are looked up from the inflated layout in the constructor.
     */
    var container: ViewGroup? = null
    var backgroundView: View? = null

    // A popup container fills the parent in neither dimension
    val isPopup: Boolean
        get() = container?.layoutParams?.width != ViewGroup.LayoutParams.MATCH_PARENT
                && container?.layoutParams?.height != ViewGroup.LayoutParams.MATCH_PARENT

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflating with this view as root returns the root, so the apply block configures this
        // view itself and forces it to fill its parent.
        LayoutInflater.from(context).inflate(R.layout.publications_filter_view, this)?.apply {
            container = findViewById(R.id.publications_filter_view_container)
            backgroundView = findViewById(R.id.publications_filter_view_background)
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
            findViewById<View>(R.id.close_icon).setOnClickListener { listener?.onCloseClicked() }
            // A tap on the background outside the container closes the overlay, just as the close
            // icon does.
            backgroundView?.setOnClickListener { listener?.onCloseClicked() }
            // The layout manager is set only once, here. Later bind calls replace just the adapter
            // and the decoration.
            findViewById<RecyclerView>(R.id.publications_filter_items_view).layoutManager =
                LinearLayoutManager(context)
        }
    }

    /**
     * The adapter receives a new mutable copy of the countries, not the caller's list.
     */
    fun bindCountries(countries: List<Country>, filter: NewspaperFilter) {
        bind(
            resources.getString(R.string.countries),
            VerticalDividerItemDecoration(context, resources.getColor(R.color.grey_6), DIVIDER_SIZE)
        ).also { recyclerView ->
            recyclerView.adapter = CountryAdapter(
                countries.toMutableList(),
                filter
            ).apply {
                listener = object : CountryAdapter.Listener {
                    override fun onCountryClicked(country: Country, filter: NewspaperFilter) {
                        this@PublicationsFilterView.listener?.onCountryClicked(country, filter)
                    }
                }
            }
        }
    }

    fun bindCategories(
        categories: List<HubItem.Category>,
        filter: NewspaperFilter,
        imageUrl: String?
    ) {
        // Categories get no divider decoration. RecyclerView.NO_POSITION is passed as the
        // adapter's position argument.
        bind(resources.getString(R.string.categories), null)
            .also { recyclerView ->
                recyclerView.adapter = CategoryAdapter(
                    categories.toMutableList(),
                    imageUrl,
                    filter,
                    RecyclerView.NO_POSITION,
                    GlobalConfiguration.getDimensionSize(120),
                    GlobalConfiguration.getDimensionSize(8)
                ).apply {
                    listener = object : CategoryAdapter.Listener {
                        override fun onCategoryClicked(category: Category, filter: NewspaperFilter?) {
                            this@PublicationsFilterView.listener?.onCategoryClicked(category, filter)
                        }
                    }
                }
            }
    }

    fun bindCustomCategories(categories: List<HubItem.Category>, filter: NewspaperFilter) {
        bind(resources.getString(R.string.categories), null)
            .also { recyclerView ->
                recyclerView.adapter = CustomCategoryAdapter(
                    categories.toMutableList(),
                    filter
                ).apply {
                    listener = object : CustomCategoryAdapter.Listener {
                        override fun onCustomCategoryClicked(category: Category, filter: NewspaperFilter) {
                            // The listener receives a copy of the filter with the same category
                            // value, not the adapter's instance.
                            this@PublicationsFilterView.listener?.onCategoryClicked(category, filter.copy(category = filter.category))
                        }
                    }
                }
            }
    }

    fun bindLanguages(languages: List<Language>, filter: NewspaperFilter) {
        bind(
            resources.getString(R.string.languages),
            VerticalDividerItemDecoration(context, resources.getColor(R.color.grey_6), DIVIDER_SIZE)
        ).also { recyclerView ->
            recyclerView.adapter = LanguageAdapter(
                languages.toMutableList(),
                filter
            ).apply {
                listener = object : LanguageAdapter.Listener {
                    override fun onLanguageClicked(language: Language, filter: NewspaperFilter) {
                        this@PublicationsFilterView.listener?.onLanguageClicked(language, filter)
                    }
                }
            }
        }
    }

    /**
     * The title comes from regionsInfo instead of a string resource, and the callback carries only
     * the region, with no filter.
     */
    fun bindRegions(regionsInfo: RegionsInfo) {
        bind(
            regionsInfo.title,
            VerticalDividerItemDecoration(context, resources.getColor(R.color.grey_6), DIVIDER_SIZE)
        ).also { recyclerView ->
            recyclerView.adapter = RegionAdapter(
                regionsInfo.regions.toMutableList()
            ).apply {
                listener = object : RegionAdapter.Listener {
                    override fun onRegionClicked(region: Region) {
                        this@PublicationsFilterView.listener?.onRegionClicked(region)
                    }
                }
            }
        }
    }

    /**
     * This overload is told apart from the other bindCategories by its BookCategory element type.
     * It passes the list to the adapter without copying it and reports clicks through
     * onBookCategoryClicked.
     */
    fun bindCategories(categories: List<BookCategory>, filter: NewspaperFilter) {
        bind(
            resources.getString(R.string.genres),
            VerticalDividerItemDecoration(context, resources.getColor(R.color.grey_6), DIVIDER_SIZE)
        ).also { recyclerView ->
            recyclerView.adapter = BookCategoryAdapter(
                categories,
                filter
            ).apply {
                listener = object : BookCategoryAdapter.Listener {
                    override fun onCategoryClicked(category: BookCategory, filter: NewspaperFilter) {
                        this@PublicationsFilterView.listener?.onBookCategoryClicked(category, filter)
                    }
                }
            }
        }
    }

    /**
     * Sets the title and removes the decoration at index 0, if any. It then adds the new
     * decoration only when not on a tablet. Each call adds at most one decoration, so removing a
     * single one keeps dividers from stacking when the view is bound again. Returns the
     * RecyclerView so callers can set its adapter.
     */
    private fun bind(
        filterTitle: String,
        decoration: RecyclerView.ItemDecoration?
    ) = findViewById<RecyclerView>(R.id.publications_filter_items_view).apply {
        this@PublicationsFilterView.findViewById<TextView>(R.id.title).text = filterTitle
        if (itemDecorationCount > 0) {
            removeItemDecorationAt(0)
        }
        if (decoration != null && !GlobalConfiguration.isTablet()) {
            addItemDecoration(decoration)
        }
    }

    interface Listener {

        fun onCountryClicked(country: Country, filter: NewspaperFilter)

        fun onLanguageClicked(language: Language, filter: NewspaperFilter)

        /**
         * The filter is nullable here to match CategoryAdapter's callback, which passes a nullable
         * filter.
         */
        fun onCategoryClicked(category: Category, filter: NewspaperFilter?)

        fun onRegionClicked(region: Region)

        fun onBookCategoryClicked(bookCategory: BookCategory, filter: NewspaperFilter)

        fun onCloseClicked()
    }

    companion object {
        /**
         * Thickness passed to every VerticalDividerItemDecoration created in this view.
         */
        private const val DIVIDER_SIZE = 1f
    }
}
