/*
 * Gives rough space estimates for a card's text. The title length is weighted by 1.5, so a
 * 10-character headline gives 15.0; the description is its length in characters, and either is
 * zero when absent.
 */
@file:JvmName("ArticleCardViewKt")

package com.evsanor.pressreader.android.reading.nativeflow.blocks

fun ArticleCardView.titleSpace(): Double {
    var headlineLength = 0.0
    article.title?.let { headlineLength += (it.text?.length ?: 0) * 1.5 }
    return headlineLength
}

fun ArticleCardView.descriptionSpace(): Int {
    var descriptionLength = 0
    descriptionLength += article.previewText?.length ?: 0
    return descriptionLength
}
