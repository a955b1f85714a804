/*
 * Two rows of three text-only slots, filled row by row: articles 0–2 on top and 3–5 below.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn

import android.view.ViewGroup

import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.ColumnsArticlesViewHolder

/**
 * 6 article(s) in 3 column(s), the first 0 with a picture.
 */
class SixArticlesNoImages(parent: ViewGroup) : ColumnsArticlesViewHolder(parent, 3, 6, 0) {
    companion object {
        /**
         * A null parent throws NullPointerException from the !! here.
         */
        fun create(parent: ViewGroup?) = SixArticlesNoImages(parent!!)
    }
}
