package com.evsanor.pressreader.android.view

import android.view.View
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener

/**
 * Passes the home publications block's taps on to the flow: "choose publications" edits the
 * favourite publications. The flow offers no calendar, so a calendar tap does nothing here.
 */
class PublicationsHomeViewListener(private val flowListener: FlowListener?) : PublicationsHomeView.Listener {

    override fun onCalendarPressed(view: View) = Unit

    override fun onChoosePublicationsPressed(view: View) {
        flowListener?.showEditFavouritePublications()
    }
}
