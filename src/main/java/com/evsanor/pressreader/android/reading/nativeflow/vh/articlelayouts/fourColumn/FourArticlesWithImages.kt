/*
 * One row of four equal slots, all four using the picture layout, filled with articles 0 to 3.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn

import android.view.ViewGroup

import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.ColumnsArticlesViewHolder

/**
 * 4 article(s) in 4 column(s), the first 4 with a picture.
 */
class FourArticlesWithImages(parent: ViewGroup) : ColumnsArticlesViewHolder(parent, 4, 4, 4) {
    companion object {
        /**
         * The parent must be non-null; the !! throws NullPointerException otherwise.
         */
        fun create(parent: ViewGroup?) = FourArticlesWithImages(parent!!)
    }
}
