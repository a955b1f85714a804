/*
 * One row of four slots, the first three with pictures, then a second row whose lone text slot
 * spans the full width.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn

import android.view.ViewGroup

import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.ColumnsArticlesViewHolder

/**
 * 5 article(s) in 4 column(s), the first 3 with a picture.
 */
class FiveArticlesThreeWithImagesTwoSide(parent: ViewGroup) : ColumnsArticlesViewHolder(parent, 4, 5, 3) {
    companion object {
        /**
         * The parent must be non-null; the !! throws NullPointerException otherwise.
         */
        fun create(parent: ViewGroup?) = FiveArticlesThreeWithImagesTwoSide(parent!!)
    }
}
