/*
 * One row of three equal slots, with pictures in slots 0 and 1 and text in slot 2.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.twoColumn

import android.view.ViewGroup

import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.ColumnsArticlesViewHolder

/**
 * 3 article(s) in 3 column(s), the first 2 with a picture.
 */
class ThreeArticlesTwoSmallImages(parent: ViewGroup) : ColumnsArticlesViewHolder(parent, 3, 3, 2) {
    companion object {
        /**
         * Throws NullPointerException when parent is null, before the grid is built.
         */
        fun create(parent: ViewGroup?) = ThreeArticlesTwoSmallImages(parent!!)
    }
}
