package com.evsanor.pressreader.android.publications.model

/**
 * The regions of the chosen country (or region), under that title.
 */
data class RegionsInfo(
    val title: String,
    val regions: List<Region>
)
