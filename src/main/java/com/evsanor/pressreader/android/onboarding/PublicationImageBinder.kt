package com.evsanor.pressreader.android.onboarding

import android.graphics.Bitmap
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

/**
 * Loads a publication's image for an ImageView once it is laid out (its width sizes the request),
 * through the loader the screen gives. A result for an earlier binding of a reused view is
 * dropped.
 */
open class PublicationImageBinder {

    interface ImageLoader {
        fun loadImage(info: NewspaperInfo, width: Int, callback: (Bitmap) -> Unit)
    }

    private var imageLoader: ImageLoader? = null

    fun setImageLoader(loader: ImageLoader?) {
        imageLoader = loader
    }

    fun loadImageAfterLayout(imageView: ImageView?, info: NewspaperInfo, callback: (Bitmap) -> Unit) {
        imageView ?: return
        val requestId = info.hashCode()
        imageView.tag = requestId
        imageView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                imageView.viewTreeObserver.removeOnPreDrawListener(this)
                if (imageView.tag == requestId) {
                    imageLoader?.loadImage(info, imageView.width) { bitmap ->
                        if (imageView.tag == requestId) callback(bitmap)
                    }
                }
                return true
            }
        })
    }
}
