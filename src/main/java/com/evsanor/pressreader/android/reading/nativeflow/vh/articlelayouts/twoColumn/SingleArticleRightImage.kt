/*
 * One row holding a single full-width slot that uses the picture layout for article 0.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.twoColumn

import android.view.ViewGroup

import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.ColumnsArticlesViewHolder

/**
 * 1 article(s) in 1 column(s), the first 1 with a picture.
 */
class SingleArticleRightImage(parent: ViewGroup) : ColumnsArticlesViewHolder(parent, 1, 1, 1) {
    companion object {
        /**
         * A null parent fails with NullPointerException at the !! before construction.
         */
        fun create(parent: ViewGroup?) = SingleArticleRightImage(parent!!)
    }
}
