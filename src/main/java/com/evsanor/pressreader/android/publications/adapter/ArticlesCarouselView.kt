/*
 * Builds the grid adapter for a publications section so that every publication view model it
 * creates reports a search-publication click to the analytics tracker after its normal click
 * handling runs. It also supplies the nested carousel layout that the base section view inflates.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.graphics.Point
import android.view.View

import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.thumbnail.vm.PublicationNewspaperVM
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView

class ArticlesCarouselView(context: Context) : PublicationsSectionView(context, null) {

    override fun createAdapter(
        baseUrl: String,
        pageSize: Point,
        mode: NewspaperFilter.Mode
    ): PublicationGridAdapter =
        object:  PublicationGridAdapter(baseUrl, pageSize, isLinear, subscription, mode) {
            override fun createPublicationVM(newspaper: Newspaper): PublicationNewspaperVM {
                // Each Newspaper is cast to NewspaperIssueDescription, so any other Newspaper type
                // fails here with a ClassCastException.
                return object: PublicationNewspaperVM(newspaper as NewspaperIssueDescription, subscription, baseUrl, pageSize.x, pageSize.y, haveIssues, false, linkedService, mode){
                    override fun handleClick(context: Context, view: View, allowDirectOpen: Boolean) {
                        // The normal click handling runs before the analytics event is logged.
                        super.handleClick(context, view, allowDirectOpen)
                        ServiceLocator.getInstance().analyticsTracker.PR_Search_Publication_Click(true)
                    }
                }
            }
        }

    override fun getLayoutId(): Int {
        return R.layout.publications_viewpager2_nested_carousel_view
    }
}
