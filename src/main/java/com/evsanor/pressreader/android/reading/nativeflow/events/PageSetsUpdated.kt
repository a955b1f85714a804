/*
 * Has no fields, so receiving an instance is the whole signal.
 */
package com.evsanor.pressreader.android.reading.nativeflow.events

class PageSetsUpdated
