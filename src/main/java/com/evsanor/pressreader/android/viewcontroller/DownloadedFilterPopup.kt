/*
 * A focusable popup around DownloadedFilterPanelView, with its width taken from
 * GlobalConfiguration.getDimensionSize(300), shown below an anchor with the right edges lined up.
 * bind passes the view model straight to the panel.
 */
package com.evsanor.pressreader.android.viewcontroller

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.mylibrary.DownloadedFilterPanelView
import com.evsanor.pressreader.android.mylibrary.vm.DownloadedViewViewModel
import com.evsanor.pressreader.android.publications.R

class DownloadedFilterPopup(context: Context) : PopupWindow(context) {
    private val downloadedFilterPanelView: DownloadedFilterPanelView = DownloadedFilterPanelView(context, null).apply {
        setIsPopup(true)
    }

    init {
        contentView = downloadedFilterPanelView
        width = GlobalConfiguration.getDimensionSize(300)
        height = WindowManager.LayoutParams.WRAP_CONTENT
        // Focusable so the panel takes input focus and key events while it is shown.
        isFocusable = true
        setBackgroundDrawable(context.getDrawable(R.drawable.calendar_bg_dark));
        elevation = GlobalConfiguration.getDimensionSize(10).toFloat()
    }

    /**
     * Example: with a popup width of 600 px and an anchor at screen x=900 that is 200 wide, x =
     * 900 - 400 = 500, so both end at 1100. y is the anchor's bottom edge.
     */
    override fun showAsDropDown(anchor: View) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        super.showAtLocation(
            anchor, Gravity.TOP or Gravity.START,
            location[0] - (GlobalConfiguration.getDimensionSize(300) - anchor.measuredWidth),
            location[1] + anchor.measuredHeight
        )
    }

    fun bind(model: DownloadedViewViewModel) {
        downloadedFilterPanelView.bind(model)
    }
}
