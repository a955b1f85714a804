/*
 * Shows the confirmation dialog after a premium, issue-subscription or single-issue purchase,
 * picked by an int in the args. onCreateView reads the args into fields before binding, because
 * the top area and the buttons both depend on them. With both cid and date present, the issue
 * thumbnail loads and the action button opens the issue; otherwise that button just continues and
 * "not now" is hidden. Each button finishes the dialog first, using the activity captured
 * beforehand to open the newspaper.
 */
package com.evsanor.pressreader.android.paymentflow

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.evsanor.pressreader.android.BaseActivity
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Period
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager
import com.evsanor.pressreader.android.core.graphics.ImageSizeResolver
import com.evsanor.pressreader.android.core.graphics.LoadIssueThumbnailParams
import com.evsanor.pressreader.android.extenstions.getColorCompat
import com.evsanor.pressreader.android.extenstions.getPeriodOrNull
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.mylibrary.OpenNewspaperHelper
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.evsanor.pressreader.android.viewcontroller.DialogChildController

internal class PremiumConfirmationViewController(args: Bundle?) : BaseViewController(args), DialogChildController {
    private var newspaperInfo: NewspaperInfo? = null
    private var issueSchedule: Period? = null
    /**
     * Same default as the getBoolean call in parseArgs, so a missing key means "not now" never
     * opens the newspaper.
     */
    private var isSkipDownload = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.premium_confirmation, container, false)
        // Must run before bindView, which reads newspaperInfo and issueSchedule.
        parseArgs()
        bindView(view)
        return view
    }

    private fun parseArgs() {
        newspaperInfo = args.getParcelable("NEWSPAPER_INFO")
        issueSchedule = args.getPeriodOrNull("ISSUE_SCHEDULE_KEY")
        isSkipDownload = args.getBoolean("SKIP_DOWNLOAD", true)
    }

    private fun bindView(view: View) {
        bindTopImageAndText(view)
        bindBottomButtons(view)
    }

    private fun bindTopImageAndText(view: View) {
        // Any type other than 0, 1 or 2 leaves the layout's own image and texts.
        when (viewType()) {
            0 -> showPremiumSubscription(view)
            1 -> showIssueSubscription(view)
            2 -> showSingleIssue(view)
        }
    }

    // 0: premium subscription, 1: issue subscription, 2: single issue
    private fun viewType(): Int = args.getInt("PremiumConfirmationViewControllerType", 0)

    private fun showPremiumSubscription(view: View) {
        val image = view.findViewById<ImageView>(R.id.image)
        image.setImageResource(R.drawable.premium_confirmation_logo)
        image.setColorFilter(view.context.getColorCompat(R.color.premium_confirmation_logo_color_filter))
        image.layoutParams.width = GlobalConfiguration.getDimensionSize(126)
        image.layoutParams.height = GlobalConfiguration.getDimensionSize(149)
        view.findViewById<TextView>(R.id.title).setText(R.string.premium_confirmation_premium)
        view.findViewById<TextView>(R.id.subtitle).setText(R.string.premium_confirmation_premium_subtitle)
    }

    private fun showIssueSubscription(view: View) {
        loadThumbnailIfNeeded(view)
        view.findViewById<TextView>(R.id.title).setText(R.string.premium_confirmation_issue_subscription)
        // Without a schedule, the subtitle keeps whatever text the layout gives it.
        if (issueSchedule != null) {
            val text = view.resources.getString(R.string.premium_confirmation_subscribing_subtitle_format, issueSchedule!!.toString(view.context))
            view.findViewById<TextView>(R.id.subtitle).text = text
        }
    }

    private fun showSingleIssue(view: View) {
        loadThumbnailIfNeeded(view)
        view.findViewById<TextView>(R.id.title).setText(R.string.premium_confirmation_single_issue)
    }

    private fun loadThumbnailIfNeeded(view: View) {
        view.run {
            if (haveIssueInfo()) {
                // Rebuilt from only cid and date; haveIssueInfo has just ensured both are
                // non-null.
                val info: NewspaperInfo = NewspaperInfo.fromCidAndDate(newspaperInfo?.cid, newspaperInfo?.date)
                loadThumbnail(view, info)
            }
        }
    }

    /**
     * Both cid and date must be set; a null newspaperInfo counts as no issue info.
     */
    private fun haveIssueInfo(): Boolean = newspaperInfo?.cid != null && newspaperInfo?.date != null

    private fun loadThumbnail(view: View, info: NewspaperInfo) {
        val imageContainer = view.findViewById<CardView>(R.id.image_container)
        val image = view.findViewById<ImageView>(R.id.image)

        val params = LoadIssueThumbnailParams(info)
        params.width = ImageSizeResolver.findNearestByWidth(GlobalConfiguration.getDimensionSize(164))
        params.scale = ImageLoaderManager.Scale.None
        params.nullImage = false
        val glideRequest = params.createRequest(imageContainer)
        glideRequest.into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Scale type and card elevation change only once the bitmap arrives; a failed load
                // leaves the layout's image and flat card.
                image.scaleType = ImageView.ScaleType.MATRIX
                image.setImageBitmap(resource)
                imageContainer.cardElevation = GlobalConfiguration.getDimensionSize(20).toFloat()
                imageContainer.maxCardElevation = GlobalConfiguration.getDimensionSize(20).toFloat()
            }
        })
    }

    private fun bindBottomButtons(view: View) {
        val noIssueInfo = !haveIssueInfo()
        val buttonText = if (noIssueInfo) {
            R.string.premium_confirmation_continue
        } else {
            R.string.menu_issue_open
        }
        view.findViewById<TextView>(R.id.action_button).setText(buttonText)
        // INVISIBLE rather than GONE, so the hidden button still takes up its space in the layout.
        view.findViewById<TextView>(R.id.not_now_button).visibility = if (noIssueInfo) View.INVISIBLE else View.VISIBLE

        view.findViewById<View>(R.id.action_button).setOnClickListener{
            // Get the activity before finishing
            val activity = activityAsBase
            // RESULT_OK is sent even when there is no issue to open.
            finish(Activity.RESULT_OK, null)
            if (haveIssueInfo()) {
                // The action button asks OpenNewspaperHelper to wait for the issue to be ready;
                // "not now" passes false.
                activity?.let { openNewspaper(it, true) }
            }
        }

        view.findViewById<View>(R.id.not_now_button).setOnClickListener{
            val activity = activityAsBase
            finish(Activity.RESULT_CANCELED, null)
            // "Not now" opens the issue only when the download is not skipped and issue info
            // exists; otherwise it just cancels.
            if (!isSkipDownload && haveIssueInfo()) {
                activity?.let { openNewspaper(it, false) }
            }
        }
    }

    private fun openNewspaper(anchor: BaseActivity, isWaitForReady: Boolean) {
        newspaperInfo?.run {
            OpenNewspaperHelper.openAvailableNewspaper(anchor, this, includeSupplements(), isWaitForReady)
        }
    }

    /**
     * A missing key reads as false, so supplements are left out.
     */
    private fun includeSupplements(): Boolean = args.getBoolean("INCLUDE_SUPPLEMENTS")

    override fun updateDialogSize(maxHeight: Int, outSize: Point) {
        // Before the view exists, outSize stays untouched; maxHeight is ignored and the height is
        // always the 600 dimension size.
        val view = view ?: return
        outSize.x = view.resources.getDimensionPixelOffset(R.dimen.dialog_width)
        outSize.y = GlobalConfiguration.getDimensionSize(600)
    }

}
