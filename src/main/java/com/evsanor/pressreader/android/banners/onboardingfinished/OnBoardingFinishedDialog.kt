/*
 * Shows the onboarding-finished banner as a dialog-hosted controller. Both the "got it" button and
 * the toolbar close icon dismiss it through the activity's back press. After inflating, it asks
 * the dialog host for a layout pass. The host then calls updateDialogSize, which reads mToolbar,
 * so onCreateView must have run first.
 */
package com.evsanor.pressreader.android.banners.onboardingfinished

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.R as PublicationsR
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.evsanor.pressreader.android.viewcontroller.DialogChildController
import com.evsanor.pressreader.android.viewcontroller.requestDialogLayout

class OnBoardingFinishedDialog(args: Bundle?) : BaseViewController(args), DialogChildController {
    lateinit var mToolbar: Toolbar
    /**
     * Set only by the String constructor; the Bundle constructor leaves it uninitialized, so
     * reading it after that path throws.
     */
    lateinit var screenName: String

    constructor(bannerScreen: String): this(args = null) {
        screenName = bannerScreen
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.onboarding_finished_banner, container, false)
        val buttonGotIt: Button = view.findViewById(R.id.got_it_button)
        buttonGotIt.setOnClickListener {
            activity?.onBackPressed()
        }
        bindToolbar(view)
        requestDialogLayout(this)
        return view
    }

    private fun bindToolbar(view: View) {
        mToolbar = view.findViewById(PublicationsR.id.toolbar)
        mToolbar.setNavigationIcon(PublicationsR.drawable.ic_close)
        mToolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * If the view is not created, outSize is left untouched. Before layout, the measured heights
     * are zero, so only the fixed extra space counts toward the height.
     */
    override fun updateDialogSize(maxHeight: Int, outSize: Point) {
        view?.let { view ->
            outSize.x = view.resources.getDimensionPixelOffset(R.dimen.onboarding_finished_dialog_width)
            val contentView = view.findViewById<ViewGroup>(PublicationsR.id.centerLinearLayout)
            val buttonGotIt = view.findViewById<View>(PublicationsR.id.got_it_button)
            // Height is the content, toolbar and button heights plus a fixed extra from
            // GlobalConfiguration.
            outSize.y = contentView.height + mToolbar.height + buttonGotIt.height + GlobalConfiguration.getDimensionSize(150)
        }
    }
}
