package com.evsanor.pressreader.android.publications.model

/**
 * How a hub section lays out its publications, read by Gson from the "mode" key.
 */
enum class Mode {
    All,
    Grid,
    List
}
