/*
 * Stores subscriptions locally in the SQLite "subscriptions" table. Each row holds id,
 * service_name, cid, title, country and language. Reads return raw cursors that the caller must
 * close; the repository's loadCursor does this. deleteByService lets exceptions reach its caller.
 * The other write methods catch exceptions and print the stack trace instead of throwing.
 */
package com.evsanor.pressreader.android.core.autodelivery.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.DatabaseHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.autodelivery.model.AutoDeliverySubscription;
import com.evsanor.pressreader.android.core.catalog.trx.BaseDbAdapter;

import java.util.List;

class AutoDeliverySubscriptionDbAdapter extends BaseDbAdapter {

    private final DatabaseHelper dbh;

    public AutoDeliverySubscriptionDbAdapter(DatabaseHelper dbh) {
        this.dbh = dbh;
    }

    Cursor getSubscriptions() {
        // The caller owns the returned cursor and must close it.
        return getEntities(dbh.getDatabase(), "subscriptions", null, null, null, null);
    }

    /**
     * Returns true only when SQLite reports a new row id. SQLiteDatabase.insert returns -1 on
     * errors such as a constraint conflict.
     */
    boolean insert(AutoDeliverySubscription subscription) {
        ContentValues values = new ContentValues();
        values.put("id", subscription.getId());
        values.put("service_name", subscription.getServiceName());
        values.put("cid", subscription.getCid());
        values.put("title", subscription.getTitle());
        values.put("country", subscription.getCountry());
        values.put("language", subscription.getLanguage());
        try {
            return dbh.getDatabase().insert("subscriptions", null, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the whole batch in one transaction. SQLiteDatabase.insert catches its own SQL errors
     * and returns -1, so a rejected row is skipped while the rest still commit. An exception
     * thrown outside insert stops the loop before setTransactionSuccessful, so endTransaction
     * rolls the batch back. An empty list commits nothing.
     */
    void insert(List<AutoDeliverySubscription> subscriptions) {
        SQLiteDatabase db = dbh.getDatabase();
        try {
            db.beginTransaction();
            // One ContentValues is reused and cleared for each row, so no values leak from the
            // previous subscription.
            ContentValues values = new ContentValues();
            for (AutoDeliverySubscription subscription :
                    subscriptions) {
                values.clear();
                values.put("id", subscription.getId());
                values.put("service_name", subscription.getServiceName());
                values.put("cid", subscription.getCid());
                values.put("title", subscription.getTitle());
                values.put("country", subscription.getCountry());
                values.put("language", subscription.getLanguage());
                db.insert("subscriptions", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    void delete(AutoDeliverySubscription subscription) {
        try {
            // The numeric id is concatenated into the where clause. This removes every row with
            // that id, whatever its service.
            dbh.getDatabase().delete("subscriptions", "id = " + subscription.getId(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void deleteByService(Service service) {
        // Removes every row for the service's name. Exceptions propagate, and getSubscriptions
        // catches them for each service.
        dbh.getDatabase().delete("subscriptions", "service_name=?", new String[]{service.getName()});
    }

    /**
     * A null service yields a null cursor, which loadCursor turns into a null list.
     */
    Cursor getByCid(String cid, Service service) {
        if (service == null)
            return null;
        // SQLite column names are case-insensitive, so CID and SERVICE_NAME match the lowercase
        // columns used in inserts.
        return getEntities(dbh.getDatabase(), "subscriptions", null, "CID=? AND SERVICE_NAME=?", new String[]{cid, service.getName()}, null);
    }
}
