/*
 * Loads an issue thumbnail through Glide at a width snapped by ImageSizeResolver and publishes the
 * bitmap to the view model's singleIssueThumbnail value.
 */
package com.evsanor.pressreader.android.paymentflow

import android.app.Activity
import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager
import com.evsanor.pressreader.android.core.graphics.ImageSizeResolver
import com.evsanor.pressreader.android.core.graphics.LoadIssueThumbnailParams
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

class PaymentViewModelThumbnailLoader(val newspaperInfo: NewspaperInfo, val viewModel: PaymentViewModel): (Activity, Int) -> Unit {
    override fun invoke(activity: Activity, width: Int) {
        val params = LoadIssueThumbnailParams(newspaperInfo)
        // The caller's width is mapped to the nearest size ImageSizeResolver offers, not used as
        // given.
        params.width = ImageSizeResolver.findNearestByWidth(width)
        params.scale = ImageLoaderManager.Scale.None
        params.nullImage = false

        val glideRequest = params.createRequest(activity)
        glideRequest.into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Set only when the load succeeds; a failed load leaves the previous value in
                // place.
                viewModel.singleIssueThumbnail.value = resource
            }
        })
    }
}
