/*
 * Static shortcut that deletes a book by its CID through a BookDbAdapter built on the shared
 * database helper from the service locator.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import com.evsanor.pressreader.android.core.DatabaseHelper;
import com.evsanor.pressreader.android.di.ServiceLocator;

public class BookDbAdapterWrapper {

    public static void deleteBook(String CID) {
        DatabaseHelper dbHelper = ServiceLocator.getInstance().getDatabaseHelper();
        BookDbAdapter dbAdapter = new BookDbAdapter(dbHelper);
        dbAdapter.delete(CID);
    }

}
