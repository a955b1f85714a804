/*
 * Builds two rows of four equal slots through the shared column grid, and all eight slots use the
 * picture layout.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn

import android.view.ViewGroup

import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.ColumnsArticlesViewHolder

/**
 * 8 article(s) in 4 column(s), the first 8 with a picture.
 */
class EightArticlesWithImages(parent: ViewGroup) : ColumnsArticlesViewHolder(parent, 4, 8, 8) {
    companion object {
        /**
         * A null parent throws NullPointerException at the !! before any view is built.
         */
        fun create(parent: ViewGroup?) = EightArticlesWithImages(parent!!)
    }
}
