/*
 * Treats each kit config key as the name of a string resource, finds its id by reflection and
 * reads the text from the app context's resources.
 */
package com.evtevia.editions.config

import android.content.Context
import com.evtevia.editions.R
import com.evtevia.kit.bootstrap.config.KITCustomConfigFetcher

class AndroidCustomConfigFetcher(private val appContext: Context) : KITCustomConfigFetcher {
    override fun fetchStringValue(key: String): String {
        var id = R.string::class.java.getId(key)
        return appContext.resources.getString(id)
    }

    // Resolves a string resource id by field name through reflection, -1 when absent
    fun <T : Class<R.string>> T.getId(resourceName: String): Int {
        return try {
            val idField= getDeclaredField(resourceName)
            // R.string fields are static, so the object passed to getInt is ignored.
            idField.getInt(idField)
        } catch (e: Exception) {
            -1
        }
    }
}
