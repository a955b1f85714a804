/*
 * Carousel section view that supplies PublicationsSectionView with its layout, item sizes and
 * adapter, and adds an optional empty state. Item sizes depend on whether the app runs in smart
 * edition mode and, for height, on isSingleTitle. The outer Listener gets calendar presses relayed
 * from the adapter and choose-publications presses from the empty-state button.
 */
package com.evsanor.pressreader.android.home.view

import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.home.adapter.PublicationHomeAdapter
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.PublicationGridAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView

class PublicationsHomeView(context: Context, attrs: AttributeSet?) : PublicationsSectionView(context, attrs) {
    /**
     * Picks single-title sizes and adapter behaviour, so it must be set before bind.
     */
    var isSingleTitle = false
    /**
     * Off by default; while false, bind never changes the visibility of the list or the empty
     * view.
     */
    var isEmptyViewEnabled = false

    var listener: Listener? = null

    override fun getLayoutId() = R.layout.publications_home_carousel_view

    override fun itemSpacing() = context.resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_spacing)
    override fun itemHeight(): Int {
        // In smart edition mode height follows isSingleTitle while width below always uses the
        // multi-publication size.
        return if (ServiceLocator.getInstance().appConfiguration.appMode.isSmartEdition) {
            context.resources.getDimensionPixelOffset(getRes(R.dimen.publications_home_cell_height_singletitle, R.dimen.publications_home_cell_height_multipub))
        } else {
            context.resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_height)
        }
    }

    override fun itemWidth(): Int {
        return if (ServiceLocator.getInstance().appConfiguration.appMode.isSmartEdition) {
            context.resources.getDimensionPixelOffset(R.dimen.publications_home_cell_width_multipub)
        } else {
            context.resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_width)
        }
    }

    /**
     * Sizes are returned unchanged, so items keep exactly the width and height above.
     */
    override fun adjustItemSize(itemWidth: Int, itemHeight: Int): Point = Point(itemWidth, itemHeight)

    /**
     * Returns id1 for a single title, id2 otherwise.
     */
    private fun getRes(id1: Int, id2: Int) = if (isSingleTitle) id1 else id2

    override fun bind(newspapers: List<HubItemView<*>>, baseUrl: String, stateSnapshot: Parcelable?, mode: NewspaperFilter.Mode) {
        // The mode argument is ignored: the parent always receives NewspaperFilter.Mode.All.
        super.bind(newspapers, baseUrl, stateSnapshot, NewspaperFilter.Mode.All)
        val isEmpty = newspapers.isEmpty()
        // Example: with the empty view enabled, an empty list hides the carousel, shows the empty
        // view and wires its button; a non-empty list does the reverse. The button's click
        // listener is not removed, but it stays hidden.
        if (isEmptyViewEnabled) {
            itemsRecycler.visibility = if (isEmpty) View.GONE else View.VISIBLE
            findViewById<View>(R.id.publications_carousel_empty_view).visibility = if (isEmpty) View.VISIBLE else View.GONE
            if (isEmpty) {
                findViewById<View>(R.id.publications_carousel_empty_btn_choose_publications).setOnClickListener {
                    // The outer listener is read at click time, so one set after bind still
                    // receives the press, and a null listener drops it.
                    listener?.onChoosePublicationsPressed(it)
                }
            }
        }
    }

    override fun createAdapter(baseUrl: String, pageSize: Point, mode: NewspaperFilter.Mode): PublicationGridAdapter {
        // haveIssues is always true here, and calendar presses are relayed through this view's
        // listener when pressed rather than when the adapter is created.
        return (PublicationHomeAdapter(baseUrl, pageSize, subscription, isSingleTitle, mode)).apply {
            haveIssues = true
            listener = object : PublicationHomeAdapter.Listener {
                override fun onCalendarPressed(view: View) {
                    this@PublicationsHomeView.listener?.onCalendarPressed(view)
                }
            }
        }
    }

    interface Listener {
        fun onCalendarPressed(view: View)
        fun onChoosePublicationsPressed(view: View)
    }
}
