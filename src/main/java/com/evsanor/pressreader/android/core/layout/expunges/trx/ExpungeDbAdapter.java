/*
 * Stores expunge records in one SQLite table keyed by library item id, and reads and deletes them
 * per item. insert writes a whole list inside one transaction, storing border style and thickness
 * as enum ordinals and the rect list as Gson JSON text. getExpunges hands back a raw cursor of
 * every row for an item, leaving parsing and closing to the caller. delete removes all rows of an
 * item. All three fetch the database from the service locator, and insert and delete return
 * quietly when it is null.
 */
package com.evsanor.pressreader.android.core.layout.expunges.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.catalog.trx.BaseDbAdapter;
import com.evsanor.pressreader.android.core.layout.expunges.Expunge;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.util.List;

public class ExpungeDbAdapter extends BaseDbAdapter {

	/**
	 * Column names shared by the CREATE TABLE text, the insert code and the query selection, so a
	 * rename here changes all three together.
	 */
	public static final class Columns {
		public static final String MY_LIBRARY_ITEM_ID = "my_library_item_id";
		public static final String PAGE_NUMBER = "page_number";
		public static final String LABEL = "label";
		public static final String LABEL_ORIENTATION = "label_orientation";
		public static final String FONTNAME = "font_name";
		public static final String FONTSIZE = "font_size";
		public static final String FONTCOLOR = "font_color";
		public static final String BORDER_STYLE = "border_style";
        public static final String BORDER_THICKNESS = "border_thickness";
        public static final String BORDER_COLOR = "border_color";
        public static final String FILL_COLOR = "fill_color";
		public static final String RECTS = "rects";
	}

	public static final String TABLE_NAME = "expunges";
	/**
	 * Every column is NOT NULL and no primary key is declared, so inserting the same expunge twice
	 * stores two rows.
	 */
	public static final String CREATE_TABLE =
			"CREATE TABLE " + TABLE_NAME + " (" +
					Columns.MY_LIBRARY_ITEM_ID + " INTEGER NOT NULL," +
					Columns.PAGE_NUMBER + " INTEGER NOT NULL," +
					Columns.LABEL + " TEXT NOT NULL," +
					Columns.LABEL_ORIENTATION + " INTEGER NOT NULL," +
					Columns.FONTNAME + " TEXT NOT NULL," +
					Columns.FONTSIZE + " INTEGER NOT NULL," +
                    Columns.FONTCOLOR + " INTEGER NOT NULL," +
                    Columns.BORDER_STYLE + " TEXT NOT NULL," +
                    Columns.BORDER_THICKNESS + " TEXT NOT NULL," +
                    Columns.BORDER_COLOR + " INTEGER NOT NULL," +
                    Columns.FILL_COLOR + " INTEGER NOT NULL," +
					Columns.RECTS + " TEXT NOT NULL" +
			");";
	
	/**
	 * Index on the item id column, which is the only column getExpunges and delete filter on.
	 */
	public static final String[] CREATE_INDEXES = new String[] {
			"CREATE INDEX " + TABLE_NAME + "_idx_by_" + Columns.MY_LIBRARY_ITEM_ID + " ON " + TABLE_NAME + "(" + Columns.MY_LIBRARY_ITEM_ID + ");",
	};

	public static void insert(List<Expunge> expunges) {
		// One ContentValues is reused for every row and cleared at the top of each pass, so no
		// value leaks from one expunge into the next.
		ContentValues values = new ContentValues();

		SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
		if (db == null)
			return;
		
		try {
			// All inserts share one transaction: if any step throws, the exception is printed,
			// setTransactionSuccessful is skipped and endTransaction rolls back every row written
			// so far.
			db.beginTransaction();
			
			for (Expunge expunge : expunges) {
		        values.clear();
		        values.put(Columns.MY_LIBRARY_ITEM_ID, expunge.getMyLibraryItemId());
		        values.put(Columns.PAGE_NUMBER, expunge.getPageNumber());
		        values.put(Columns.LABEL, expunge.getLabel());
		        values.put(Columns.LABEL_ORIENTATION, expunge.getOrientation());
		        values.put(Columns.FONTNAME, expunge.getFontName());
		        values.put(Columns.FONTSIZE, expunge.getFontSize());
		        values.put(Columns.FONTCOLOR, expunge.getFontColor());
                // Ordinals tie stored rows to the enum declaration order, so reordering those
                // constants changes how existing rows read back.
                values.put(Columns.BORDER_STYLE, expunge.getBorderStyle().ordinal());
                values.put(Columns.BORDER_THICKNESS, expunge.getBorderThickness().ordinal());
                values.put(Columns.BORDER_COLOR, expunge.getBorderColor());
                values.put(Columns.FILL_COLOR, expunge.getFillColor());
                values.put(Columns.RECTS, new Gson().toJson(expunge.getRects()));
		        // SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing,
		        // so such a row is dropped while the rest still commit.
		        db.insert(TABLE_NAME, null, values);		        
			}
			
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
    /**
     * Null projection returns all columns; the item id is bound as a string argument, and the
     * caller owns the cursor and must close it.
     */
    public static Cursor getExpunges(MyLibraryItem libItem) {
        SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();

        return getEntities(db, TABLE_NAME,
                null,
                Columns.MY_LIBRARY_ITEM_ID + " = ?",
                new String[] {String.valueOf(libItem.getId())},
                null);
    }

	public static void delete(MyLibraryItem item) {
		SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
		if (db == null)
			return;
		try {
			// The numeric item id is concatenated into the where clause, and only SQLiteException
			// is caught here.
			db.delete(TABLE_NAME, Columns.MY_LIBRARY_ITEM_ID + " = " + item.getId(), null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	
}
