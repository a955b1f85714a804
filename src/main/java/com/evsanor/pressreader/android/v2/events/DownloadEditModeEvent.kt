package com.evsanor.pressreader.android.v2.events

/**
 * Posted when a long press on a downloaded issue switches the library to selection mode.
 */
class DownloadEditModeEvent
