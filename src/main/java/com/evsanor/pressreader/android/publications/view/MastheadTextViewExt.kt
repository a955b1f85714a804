/*
 * Shows a publication masthead in a TextView, either as a start-side image loaded through Glide
 * or, when there is no URL or the load fails, as the plain title text. Either way the text size is
 * picked by setMastheadText. When the image loads, the text is cleared so the picture stands
 * alone.
 */
package com.evsanor.pressreader.android.publications.view

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.utils.isNotNullNorEmpty
import com.evsanor.pressreader.android.publications.R

/**
 * With a non-empty URL the drawable and text are set later, in the Glide callbacks, so the view
 * keeps its previous content until the load ends.
 */
fun TextView.showMasthead(url: String?, title: String?) {
    if (url.isNotNullNorEmpty()) {
        Glide.with(this.context)
            .asBitmap()
            .load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    setCompoundDrawablesWithIntrinsicBounds(
                        BitmapDrawable(context.resources, resource),
                        null,
                        null,
                        null
                    )
                    // Sets the gap between the image and the text.
                    compoundDrawablePadding = GlobalConfiguration.getDimensionSize(8)
                    setMastheadText("")
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // Clears any earlier drawable so a failed load falls back to the title alone.
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    setMastheadText(title)
                }
            })
    } else {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        setMastheadText(title)
    }
}

// Uses the large font only when the title fits within the masthead max width at that size
private fun TextView.setMastheadText(title: String?) {
    val minTextSize = resources.getDimension(R.dimen.publication_details_masthead_large_font)
    // Copies the view's paint so measuring at the large size keeps the current typeface without
    // changing the view's own paint.
    val textPaint = Paint(paint)
    textPaint.textSize = minTextSize
    val maxWidth = resources.getDimension(R.dimen.publication_details_masthead_max_width)
    // A null title is measured as an empty string. When it does not fit, the text size is left as
    // it was, not shrunk.
    if (textPaint.measureText(title.orEmpty()) < maxWidth) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
    }
    text = title
}
