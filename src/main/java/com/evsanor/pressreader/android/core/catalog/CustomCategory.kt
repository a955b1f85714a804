/*
 * Holds a category's service id, id, title, order and newspaper cids.
 */
package com.evsanor.pressreader.android.core.catalog

class CustomCategory(
    val serviceId: Long,
    val id: String,
    val title: String,
    val order: Int,
    val newspaperCids: List<String> = emptyList()){}
