package com.evsanor.pressreader.android.core.events

/**
 * Event notifying when publication list is changed.
 */
class PublicationListChanged
