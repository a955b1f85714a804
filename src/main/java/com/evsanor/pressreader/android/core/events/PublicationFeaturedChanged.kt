package com.evsanor.pressreader.android.core.events

/**
 *
 * Event notifying when a Publication featured status has changed.
 */
class PublicationFeaturedChanged
