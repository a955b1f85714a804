/*
 * Holds a read-only reference to the page set reported as removed.
 */
package com.evsanor.pressreader.android.reading.nativeflow.events

import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet

class PageSetRemovedEvent(val pageSet: PageSet)
