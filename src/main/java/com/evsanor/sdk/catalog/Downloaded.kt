/*
 * Lists and deletes downloaded items and registers Runnable listeners for changes to that set.
 */
package com.evsanor.sdk.catalog

interface Downloaded {
    fun getItems(): List<Item>
    fun delete(item: Item)
    fun deleteAll()

    fun addCallback(callback: Runnable)
    fun removeCallback(callback: Runnable)
    fun removeAllCallbacks()
}
