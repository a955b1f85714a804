package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.onboarding.net.PublicationService

/**
 * What the user typed, and the order asked for.
 */
data class PublicationsSearchQuery(
    val text: String,
    val sorting: PublicationService.Sorting
)
