package com.evsanor.pressreader.android.utils.misc

import android.os.Bundle
import android.os.Parcelable

/**
 * Extracts object from bundle and then removes it
 * To avoid unnecessary cast you can specify reified type of result
 */
inline fun <reified T : Any> Bundle.pop(key: String): T? {
    val result = when (T::class) {
        // These getters return 0 or false for a missing key, so these types never yield null.
        Int::class -> getInt(key)
        Long::class -> getLong(key)
        Float::class -> getFloat(key)
        Double::class -> getDouble(key)
        String::class -> getString(key)
        Boolean::class -> getBoolean(key)
        // Matches only when T is Parcelable itself; subclasses go through get(key).
        Parcelable::class -> getParcelable<Parcelable>(key)
        Array<String>::class -> getStringArray(key)
        else -> get(key)
    }
    return if (result != null) {
        remove(key)
        result as T
    } else null
}
