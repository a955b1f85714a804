/*
 * A row of two text slots, then a second row whose single text slot, article 2, spans the full
 * width.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn

import android.view.ViewGroup

import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.ColumnsArticlesViewHolder

/**
 * 3 article(s) in 2 column(s), the first 0 with a picture.
 */
class ThreeArticlesNoImages2Column(parent: ViewGroup) : ColumnsArticlesViewHolder(parent, 2, 3, 0) {
    companion object {
        /**
         * A null parent fails with NullPointerException at the !!.
         */
        fun create(parent: ViewGroup?) = ThreeArticlesNoImages2Column(parent!!)
    }
}
