package com.evsanor.pressreader.android.publications.events

/**
 * A click on a catalog filter control; the screen answers with a picker or a new list.
 */
abstract class FilterEvent
