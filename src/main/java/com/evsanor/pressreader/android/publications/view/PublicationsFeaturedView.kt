/*
 * Sizes and fills the featured publications section by overriding PublicationsSectionView's hooks
 * for cell spacing, width, height and adapter with featured-specific values. Height is read from a
 * dimension resource but can grow on tablets when a resource flag enables the large featured
 * section. The adapter is a FeaturedPublicationAdapter built from the section's subscription.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.FeaturedPublicationAdapter
import com.evsanor.pressreader.android.publications.adapter.PublicationGridAdapter

import kotlin.math.max

class PublicationsFeaturedView(context: Context, attrs: AttributeSet?) :
    PublicationsSectionView(context, attrs) {

    override fun itemSpacing(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_spacing)
    }

    /**
     * Height comes from the featured cell dimension. On a tablet with the large-section flag set,
     * it is raised to at least 40% of the screen's smaller real side. For example, a smaller side
     * of 1600 px gives 640, so a 400 px dimension becomes 640, while a 700 px one stays at 700.
     */
    override fun itemHeight(): Int {
        val largeSize =
            context.resources.getBoolean(R.bool.publication_large_featured_section_for_tablets)
        var itemHeight =
            context.resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_height)
        if (largeSize && GlobalConfiguration.isTablet()) {
            itemHeight = max(itemHeight, (GlobalConfiguration.getRealScreenMinSize(context) * 0.4).toInt())
        }
        return itemHeight
    }

    override fun itemWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_width)
    }

    /**
     * Keeps the width and height exactly as they are passed in.
     */
    override fun adjustItemSize(itemWidth: Int, itemHeight: Int) =
        Point(itemWidth, itemHeight)

    /**
     * The view's current haveIssues value is copied onto the adapter when the adapter is created.
     */
    override fun createAdapter(
        baseUrl: String,
        pageSize: Point,
        mode: NewspaperFilter.Mode
    ): PublicationGridAdapter = FeaturedPublicationAdapter(baseUrl, pageSize, subscription).apply {
        haveIssues = this@PublicationsFeaturedView.haveIssues
    }
}
