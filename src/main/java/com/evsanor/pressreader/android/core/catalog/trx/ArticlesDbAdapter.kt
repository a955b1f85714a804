/*
 * Caches article JSON per collection in the articles table. updateArticles parses each element
 * with LoaderFromJson only to get its id and collection names, then stores the raw element text
 * keyed by article id and collection id, all in one transaction. getArticles reads a collection's
 * rows back into a JsonArray, and deleteArticle removes one row. The unique index on the id pair
 * makes a repeated insert throw, and the per-element catch absorbs that, so a row that already
 * exists keeps its old JSON.
 */
package com.evsanor.pressreader.android.core.catalog.trx

import android.content.ContentValues
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.core.DatabaseHelper
import com.evsanor.pressreader.android.core.layout.article.LoaderFromJson
import com.evsanor.pressreader.android.utils.json.JsonHelper
import java.io.IOException

class ArticlesDbAdapter(private val databaseHelper: DatabaseHelper) : BaseDbAdapter() {

    fun updateArticles(collectionId: String, json: JsonArray) {
        val db = databaseHelper.getDatabase()
        // All inserts share one transaction, and it is committed only if the whole loop finishes.
        db.beginTransaction()
        try {
            for (element in json) {
                // Catching Throwable per element keeps one bad or duplicate element from aborting
                // the rest of the batch.
                try {
                    // The article is parsed from the element's "Data" or "data" object, but the
                    // whole element is what gets stored.
                    val articleKEO =
                        LoaderFromJson.parse(JsonHelper.getAsJsonObjectFromKeys(element, "Data", "data"))
                    // An element without collection names is skipped; later elements are still stored.
                    if (articleKEO.mCollectionNames.isEmpty()) {
                        continue
                    }
                    val cv = ContentValues()
                    cv.put(Columns.ARTICLE_ID, articleKEO.getBaseLongArticleId())
                    cv.put(Columns.COLLECTION_ID, collectionId)
                    cv.put(Columns.ARTICLE_JSON, element.toString())
                    // insertOrThrow raises on a constraint violation, for example the same article
                    // and collection pair inserted twice.
                    db.insertOrThrow(TABLE_NAME, null, cv)
                } catch (e: Throwable) {
                    // skip elements that can't be parsed or stored
                }
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            // Reaching here skips setTransactionSuccessful, so endTransaction rolls back every
            // insert of this call.
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }

    @Throws(IOException::class)
    fun getArticles(collectionId: String): JsonArray {
        val results = JsonArray()
        val cursor =
            getEntities(
                databaseHelper.getDatabase(),
                TABLE_NAME,
                null,
                Columns.COLLECTION_ID + " = ?",
                arrayOf(collectionId),
                null
            )
        // use closes the cursor. A null cursor or no matching rows gives an empty array.
        cursor?.use {
            while (it.moveToNext()) {
                val articleJsonColumnIndex = it.getColumnIndex(Columns.ARTICLE_JSON)
                val articleJson = it.getString(articleJsonColumnIndex)
                // Each stored value must parse as a JSON object; anything else throws out of this
                // method.
                results.add(JsonParser().parse(articleJson).asJsonObject)
            }
        }

        return results
    }

    /**
     * Removes the row matching both ids. Failures are only printed, and nothing happens if the
     * database is null.
     */
    fun deleteArticle(collectionId: String, articleId: String) {
        val database = databaseHelper.getDatabase()
        if (database != null) {
            try {
                database.delete(
                    TABLE_NAME,
                    "${Columns.ARTICLE_ID} = ? AND ${Columns.COLLECTION_ID} = ? ",
                    arrayOf(articleId, collectionId)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val TABLE_NAME = "articles"

        object Columns {
            const val ARTICLE_ID = "article_id"
            const val COLLECTION_ID = "collection_id"
            const val ARTICLE_JSON = "article_json"
        }

        const val CREATE_TABLE =
            ("CREATE TABLE $TABLE_NAME (" +
                Columns.ARTICLE_ID + " TEXT NOT NULL, " +
                Columns.COLLECTION_ID + " TEXT NOT NULL," +
                Columns.ARTICLE_JSON + " TEXT);")

        /**
         * The unique index allows the same article in several collections, but only once per
         * collection.
         */
        const val CREATE_INDEXES =
            "CREATE UNIQUE INDEX " + TABLE_NAME + "_idx_by_article_id_and_collection_id ON " + TABLE_NAME + "(" + Columns.ARTICLE_ID + ", " + Columns.COLLECTION_ID + ");"
    }
}
