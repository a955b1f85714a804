/*
 * Persists a list of publications as JSON in private shared preferences under a single key, and
 * reads it back. save overwrites the stored string. load calls the callback only when a string is
 * stored and parses to a non-null list, so nothing happens on a first run.
 */
package com.evsanor.pressreader.android.core.catalog

import android.content.Context
import androidx.core.content.edit
import com.evsanor.pressreader.android.core.catalog.CustomCatalogXmlLoader.Publication
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import javax.inject.Inject

class NightEditionStorage @Inject constructor(private val context: Context) {

    /**
     * The List<Publication> type lets Moshi build one adapter for the whole list, used by both
     * save and load.
     */
    val listAdapter: ParameterizedType =
        Types.newParameterizedType(List::class.java, Publication::class.java)

    fun save(data: List<Publication>) {
        val prefs = context.getSharedPreferences("NightEditionStorage", Context.MODE_PRIVATE)
        prefs.edit {
            val moshi = Moshi.Builder().build()
            val adapter = moshi.adapter<List<Publication>>(listAdapter)
            putString("data", adapter.toJson(data))
        }
    }

    fun load(func: (List<Publication>) -> Unit) {
        val prefs = context.getSharedPreferences("NightEditionStorage", Context.MODE_PRIVATE)
        prefs.getString("data", null)?.let { value ->
            val moshi = Moshi.Builder().build()
            val adapter = moshi.adapter<List<Publication>>(listAdapter)

            adapter.fromJson(value)?.let(func)
        }
    }
}
