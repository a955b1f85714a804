/*
 * Describes a catalog entry's schedule, text, sized thumbnail URL, flags and wrapped item.
 */
package com.evsanor.pressreader.android.localstore

interface CatalogItemInfo<T> {
    fun getSchedule(): String?
    fun title(): String?
    fun description(): String?
    fun thumbnailUrl(width: Int): String?
    fun getItem(): T

    val supplementsCount: Int
    val free: Boolean
    val enableSmart: Boolean
}
