/*
 * Shows a title and a page image for a ThumbnailViewVM. The constructor inflates the layout from
 * getLayoutId and then runs applyAfterInflate; subclasses override these to change the layout and
 * its setup. bind resets the title, the size, the placeholder and the progress indicator, then
 * hands off to bindThumbnail. bindThumbnail loads the bitmap with Glide and uses the ImageView tag
 * as a token, so a result that arrives after a rebind is dropped.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.util.Util
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.v2.thumbnail.vm.ThumbnailViewVM

open class FeaturedDocumentThumbnailView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * True only when the layout gives the thumbnail a fixed width and height; then the model's
     * page size is never written to its layout params.
     */
    var isThumbnailSizeExplicit = false

    /**
     * These open calls run during superclass construction, so overrides must not rely on their own
     * class's properties.
     */
    init {
        LayoutInflater.from(context).inflate(getLayoutId(), this)

        applyAfterInflate()
    }

    @LayoutRes
    protected open fun getLayoutId(): Int = R.layout.thumbnail_view

    protected open fun applyAfterInflate() {
        val params = findViewById<View>(R.id.thumbnail).layoutParams
        // MATCH_PARENT counts as explicit; a width of 100px with a WRAP_CONTENT height gives
        // false, so the page size then sets both dimensions.
        isThumbnailSizeExplicit = params.width != ViewGroup.LayoutParams.WRAP_CONTENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT
    }

    fun bind(model: ThumbnailViewVM) {
        val titleView = findViewById<TextView>(R.id.title)
        titleView.visibility = View.VISIBLE
        titleView.text = model.title
        val thumbnail = findViewById<ImageView>(R.id.thumbnail)
        if (!isThumbnailSizeExplicit) {
            thumbnail.layoutParams.width = model.pageWidth
            thumbnail.layoutParams.height = model.pageHeight
        }
        thumbnail.setBackgroundResource(R.drawable.publications_placholder)
        thumbnail.setImageDrawable(ThumbnailView.logoDrawable)
        // With the tag cleared, any load still pending from the previous bind fails the tag check
        // unless it was for the same image.
        thumbnail.tag = null
        // This view shows no download state.
        findViewById<View>(R.id.download_progress).visibility = View.INVISIBLE
        bindThumbnail(model)
    }

    private fun bindThumbnail(model: ThumbnailViewVM) {
        // With no bitmap source, the placeholder and logo set in bind stay.
        val image = model.createBitmap() ?: return
        // The source's hash is the token that matches a finished load to this bind.
        val target = image.hashCode()
        // Glide accepts each dimension if it is positive or SIZE_ORIGINAL; with a zero page size
        // no load starts.
        val valid = Util.isValidDimensions(model.pageWidth, model.pageHeight)

        val thumbnail = findViewById<ImageView>(R.id.thumbnail)
        if (thumbnail.tag != target && valid) {
            thumbnail.tag = target
            if (!isThumbnailSizeExplicit) {
                thumbnail.layoutParams.width = model.pageWidth
                thumbnail.layoutParams.height = model.pageHeight
            }
            thumbnail.setBackgroundResource(R.drawable.publications_placholder)
            thumbnail.setImageDrawable(ThumbnailView.logoDrawable)
            Glide.with(context)
                    .asBitmap()
                    .load(image)
                    .transform(ThumbnailView.ThumbnailTransformation(model, image))
                    .into(object : CustomTarget<Bitmap>(model.pageWidth, model.pageHeight) {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // Skip results for a view that has since been bound to another image
                            if (thumbnail.tag == target) {
                                thumbnail.background = null
                                thumbnail.setImageBitmap(resource)
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
        }
    }
}
