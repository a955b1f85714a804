/*
 * Two rows of three equal slots, all six using the picture layout, filled row by row.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn

import android.view.ViewGroup

import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.ColumnsArticlesViewHolder

/**
 * 6 article(s) in 3 column(s), the first 6 with a picture.
 */
class SixArticlesWithImages(parent: ViewGroup) : ColumnsArticlesViewHolder(parent, 3, 6, 6) {
    companion object {
        /**
         * A null parent fails with NullPointerException at the !!.
         */
        fun create(parent: ViewGroup?) = SixArticlesWithImages(parent!!)
    }
}
