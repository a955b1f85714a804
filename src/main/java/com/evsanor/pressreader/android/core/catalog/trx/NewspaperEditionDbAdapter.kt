/*
 * Defines the newspaper_edition table, which links a cid to a parent cid under a service id with
 * an order number. It also provides stateless helpers to insert one link and to clear all links
 * for a service, and callers pass in the open SQLiteDatabase.
 */
package com.evsanor.pressreader.android.core.catalog.trx

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

class NewspaperEditionDbAdapter {

    object Columns {
        const val SERVICE_ID = "service_id"
        const val CID = "cid"
        const val PARENT_CID = "parent_cid"
        const val ORDER = "order_num"
    }

    companion object {

        const val TABLE_NAME = "newspaper_edition"

        /**
         * The composite key lets one cid appear under several parents or services, but only once
         * per combination.
         */
        const val CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
            Columns.SERVICE_ID + " INTEGER NOT NULL," +
            Columns.CID + " TEXT NOT NULL," +
            Columns.PARENT_CID + " TEXT," +
            Columns.ORDER + " INTEGER, " +
            "CONSTRAINT primary_key_constraint" +
            " PRIMARY KEY (" +
            Columns.SERVICE_ID + "," +
            Columns.CID + ", " +
            Columns.PARENT_CID + " " +
            "));"

        /**
         * One index per column supports lookups by service, by cid or by parent cid. They are
         * exposed through getCREATE_INDEXES.
         */
        private val CREATE_INDEXES = arrayOf(
            "CREATE INDEX " + TABLE_NAME + "_idx_by_service_id ON " + TABLE_NAME + "(" + Columns.SERVICE_ID + ");",
            "CREATE INDEX " + TABLE_NAME + "_idx_by_cid ON " + TABLE_NAME + "(" + Columns.CID + ");",
            "CREATE INDEX " + TABLE_NAME + "_idx_by_parent_cid ON " + TABLE_NAME + "(" + Columns.PARENT_CID + ");"
        )

        fun getCREATE_INDEXES(): Array<String> {
            return NewspaperEditionDbAdapter.CREATE_INDEXES
        }

        fun insertItem(
            db: SQLiteDatabase,
            serviceId: Long,
            cid: String,
            parentCid: String,
            order: Int
        ) {
            val cv = ContentValues()
            cv.put(Columns.CID, cid)
            cv.put(Columns.PARENT_CID, parentCid)
            cv.put(Columns.ORDER, order)
            cv.put(Columns.SERVICE_ID, serviceId)
            try {
                // A duplicate key makes insert return -1 instead of throwing, so that row is
                // silently not stored.
                db.insert(TABLE_NAME, null, cv)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        fun deleteAll(db: SQLiteDatabase, serviceId: Long) {
            // serviceId is written into the clause as a number, for example 42 gives
            // service_id=42, and every row of that service is removed.
            db.delete(TABLE_NAME, Columns.SERVICE_ID + "=" + serviceId, null)
        }
    }
}
