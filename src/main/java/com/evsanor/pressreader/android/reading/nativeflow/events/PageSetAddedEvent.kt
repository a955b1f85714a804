/*
 * Holds an added page set paired with a set of collection id strings.
 */
package com.evsanor.pressreader.android.reading.nativeflow.events

import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet

class PageSetAddedEvent(val pageSet: PageSet, val collectionIds: Set<String>)
