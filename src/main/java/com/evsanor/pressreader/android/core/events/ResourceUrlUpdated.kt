/*
 * Event carrying a service name string; data class equality compares that string.
 */
package com.evsanor.pressreader.android.core.events

data class ResourceUrlUpdated(val serviceName: String)
