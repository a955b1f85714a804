package com.evsanor.pressreader.android.radio.model

/**
 * Carries an optional jumpToArticle string and a jumpToPage number, with equality and copy by
 * value.
 */
data class RadioPreconditions(val jumpToArticle: String?, val jumpToPage: Int)
