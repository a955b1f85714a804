package com.evsanor.pressreader.android.radio.model

/**
 * Three kinds of radio data: a whole issue, the home feed, or a single article.
 */
enum class RadioDataType { ISSUE, HOME_FEED, SINGLE_ARTICLE }
