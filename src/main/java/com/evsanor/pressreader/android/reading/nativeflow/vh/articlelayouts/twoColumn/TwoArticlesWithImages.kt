/*
 * One row of two equal slots, both using the picture layout, for articles 0 and 1.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.twoColumn

import android.view.ViewGroup

import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.ColumnsArticlesViewHolder

/**
 * 2 article(s) in 2 column(s), the first 2 with a picture.
 */
class TwoArticlesWithImages(parent: ViewGroup) : ColumnsArticlesViewHolder(parent, 2, 2, 2) {
    companion object {
        /**
         * A null parent throws NullPointerException from the !! here.
         */
        fun create(parent: ViewGroup?) = TwoArticlesWithImages(parent!!)
    }
}
