/*
 * Pairs a newspaper title with its favorite flag and notification flag.
 */
package com.evsanor.pressreader.android.publications.model

data class FavoriteStatus(
    val isFavorite: Boolean,
    val newspaperTitle: String,
    val showNotification: Boolean
)
