/*
 * Declares one factory method that builds a RecyclerView adapter from catalog items, a filter and
 * several untyped settings, returning only the base adapter type.
 */
package com.evsanor.pressreader.android.localstore

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

interface AdapterFactory {
    fun createAdapter(
        context: Context?,
        recyclerView: RecyclerView?,
        thumbnailSize: Any?,
        filter: NewspaperFilter,
        items: List<CatalogItemInfo<Any>>,
        params: Any?,
        mViewMode: Any?,
        controller: Any?
    ): RecyclerView.Adapter<*>
}
