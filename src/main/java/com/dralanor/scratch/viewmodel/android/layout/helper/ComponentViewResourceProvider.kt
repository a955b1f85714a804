/*
 * Keeps a process-wide map from ImageResource keys to drawable resource ids and loads drawables
 * through AppCompatResources. Registering adds to the map or overwrites an entry, and a null or
 * unregistered key yields null.
 */
package com.dralanor.scratch.viewmodel.android.layout.helper

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources

import com.dralanor.scratch.viewmodel.ImageResource

object ComponentViewResourceProvider {
    private val resourceMap = mutableMapOf<ImageResource, Int>()

    fun registerAllImageResources(map: Map<ImageResource, Int>) {
        resourceMap.putAll(map)
    }

    fun registerImageResource(imageResource: ImageResource, resourceId: Int) {
        resourceMap[imageResource] = resourceId
    }

    fun getDrawableResourceId(imageResource: ImageResource?): Int? {
        return imageResource?.let { resourceMap[imageResource] }
    }

    /**
     * AppCompatResources loads vector drawables on older API levels as well.
     */
    fun getDrawableResource(context: Context, imageResource: ImageResource?): Drawable? {
        return getDrawableResourceId(imageResource)?.let { drawableResourceId ->
            AppCompatResources.getDrawable(context, drawableResourceId)
        }
    }
}
