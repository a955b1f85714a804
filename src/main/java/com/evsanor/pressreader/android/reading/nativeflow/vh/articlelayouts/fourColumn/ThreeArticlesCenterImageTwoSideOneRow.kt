/*
 * Builds one row of three equal slots, where only slot 0 gets the picture layout and the other two
 * are text.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn

import android.view.ViewGroup

import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.ColumnsArticlesViewHolder

/**
 * 3 article(s) in 3 column(s), the first 1 with a picture.
 */
class ThreeArticlesCenterImageTwoSideOneRow(parent: ViewGroup) : ColumnsArticlesViewHolder(parent, 3, 3, 1) {
    companion object {
        /**
         * A null parent fails at the !! with NullPointerException.
         */
        fun create(parent: ViewGroup?) = ThreeArticlesCenterImageTwoSideOneRow(parent!!)
    }
}
