/*
 * Pops blocks from the head until elementsNeeded cards are collected or the list empties, so five
 * blocks with three needed leave two; each popped block must be an ArticleCardView.
 */
@file:JvmName("CompositeArticlesBlockKt")

package com.evsanor.pressreader.android.reading.nativeflow.blocks

import java.util.LinkedList

fun LinkedList<FlowBlock>.pickArticles(elementsNeeded: Int): List<ArticleCardView> {
    return mutableListOf<ArticleCardView>().apply {
        while (size < elementsNeeded && this@pickArticles.isNotEmpty()) {
            pop().let {
                if (it != null) add(it as ArticleCardView)
            }
        }
    }
}
