package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.thumbnail.vm.FeaturedPublicationNewspaperVM
import io.reactivex.disposables.CompositeDisposable

/**
 * The carousel of featured publications: a horizontal row whose cells use the featured look.
 */
class FeaturedPublicationAdapter(
    baseUrl: String,
    pageSize: Point,
    subscription: CompositeDisposable
) : PublicationGridAdapter(baseUrl, pageSize, true, subscription, NewspaperFilter.Mode.Featured) {

    /** The item must be a NewspaperIssueDescription. */
    override fun createPublicationVM(newspaper: Newspaper) =
        FeaturedPublicationNewspaperVM(newspaper as NewspaperIssueDescription, subscription, baseUrl, pageSize.x, pageSize.y, haveIssues, false)
}
