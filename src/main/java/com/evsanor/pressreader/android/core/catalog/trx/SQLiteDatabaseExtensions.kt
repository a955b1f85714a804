package com.evsanor.pressreader.android.core.catalog.trx

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.evsanor.pressreader.android.core.logger.Timber

/**
 * Queries a table of this database; args is the WHERE clause. A failing query gives null.
 */
fun SQLiteDatabase?.getEntities(
    table: String,
    columns: Array<String>? = null,
    args: String? = null,
    selectionArgs: Array<String>? = null,
    orderBy: String? = null
): Cursor? {
    if (this == null) return null
    return try {
        query(table, columns, args, selectionArgs, null, null, orderBy)
    } catch (e: Exception) {
        Timber.e("SQL QUERY", "Query on $table failed", e)
        null
    }
}
