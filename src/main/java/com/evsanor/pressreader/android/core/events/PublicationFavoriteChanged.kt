package com.evsanor.pressreader.android.core.events

import com.evsanor.pressreader.android.core.catalog.Newspaper

/**
 *
 * Event notifying that a Publication favorite status has changed.
 */
data class PublicationFavoriteChanged(val newspaper: Newspaper)
