/*
 * One row of two text slots; with one article, slot 1 stays invisible, so that article keeps half
 * the width.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.twoColumn

import android.view.ViewGroup

import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.ColumnsArticlesViewHolder

/**
 * 2 article(s) in 2 column(s), the first 0 with a picture.
 */
class UpToTwoArticles(parent: ViewGroup) : ColumnsArticlesViewHolder(parent, 2, 2, 0) {
    companion object {
        /**
         * Throws NullPointerException when parent is null.
         */
        fun create(parent: ViewGroup?) = UpToTwoArticles(parent!!)
    }
}
