/*
 * One row of three equal text-only slots; slots without an article stay invisible.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.twoColumn

import android.view.ViewGroup

import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.ColumnsArticlesViewHolder

/**
 * 3 article(s) in 3 column(s), the first 0 with a picture.
 */
class ThreeArticlesNoImages(parent: ViewGroup) : ColumnsArticlesViewHolder(parent, 3, 3, 0) {
    companion object {
        /**
         * The parent must be non-null; the !! throws NullPointerException otherwise.
         */
        fun create(parent: ViewGroup?) = ThreeArticlesNoImages(parent!!)
    }
}
