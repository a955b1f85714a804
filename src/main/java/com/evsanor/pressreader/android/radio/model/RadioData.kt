package com.evsanor.pressreader.android.radio.model

/**
 * What a radio data provider delivers once its playlist is ready: an issue playlist (RadioItem), a
 * home feed or a single article.
 */
interface RadioData

/**
 * The playlist of a home feed is ready; its articles stay in the provider.
 */
class HomeFeedRadioItem : RadioData
