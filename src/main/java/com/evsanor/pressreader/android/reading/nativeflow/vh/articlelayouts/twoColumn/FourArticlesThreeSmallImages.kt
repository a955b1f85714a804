/*
 * Builds two rows of two slots, with pictures in slots 0 to 2 and text only in slot 3, bottom row.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.twoColumn

import android.view.ViewGroup

import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.ColumnsArticlesViewHolder

/**
 * 4 article(s) in 2 column(s), the first 3 with a picture.
 */
class FourArticlesThreeSmallImages(parent: ViewGroup) : ColumnsArticlesViewHolder(parent, 2, 4, 3) {
    companion object {
        /**
         * A null parent throws NullPointerException from the !! here.
         */
        fun create(parent: ViewGroup?) = FourArticlesThreeSmallImages(parent!!)
    }
}
