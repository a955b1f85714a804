/*
 * A Glide target that asks for a bitmap at the given width with original height and passes the
 * loaded bitmap to the callback. It is not notified of failures or clears.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

class ImageLoadTarget(private val callback: (Bitmap)->Unit, private val width: Int): CustomTarget<Bitmap>(width, Target.SIZE_ORIGINAL) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        callback(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
