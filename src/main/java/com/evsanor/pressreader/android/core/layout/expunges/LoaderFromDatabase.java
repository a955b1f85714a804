/*
 * Reads the stored expunges of a layout's library item from a database cursor and turns each row
 * into an Expunge. Column indexes are looked up once, then every row is copied field by field, and
 * the rect list is rebuilt from JSON with Gson. The result is null when the layout or the cursor
 * is null, and otherwise a list that may be empty.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evsanor.pressreader.android.core.layout.IssueLayout;
import com.evsanor.pressreader.android.core.layout.LayoutRect;
import com.evsanor.pressreader.android.core.layout.expunges.trx.ExpungeDbAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LoaderFromDatabase {
    /**
     * Loads the expunges of the layout's library item from the database.
     */
    public static List<Expunge> loadFromDb(IssueLayout issueLayout) {
        // A null layout gives null, not an empty list, so callers must tell the two apart.
        if (issueLayout == null)
            return null;
        Cursor c = ExpungeDbAdapter.getExpunges(issueLayout.getMyLibraryItem());
        if (c == null)
            return null;

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // LayoutRect objects rather than untyped maps.
        final Type expungesType = new TypeToken<ArrayList<LayoutRect>>() {
        }.getType();
        List<Expunge> expunges = new ArrayList<Expunge>();

        try {
            int idx_mylibraryitemid = c.getColumnIndex("my_library_item_id");
            int idx_pagenumber = c.getColumnIndex("page_number");
            int idx_label = c.getColumnIndex("label");
            int idx_orientation = c.getColumnIndex("label_orientation");
            int idx_fontname = c.getColumnIndex("font_name");
            int idx_fontsize = c.getColumnIndex("font_size");
            int idx_fontcolor = c.getColumnIndex("font_color");
            int idx_borderstyle = c.getColumnIndex("border_style");
            int idx_borderthickness = c.getColumnIndex("border_thickness");
            int idx_bordercolor = c.getColumnIndex("border_color");
            int idx_fillcolor = c.getColumnIndex("fill_color");
            int idx_rects = c.getColumnIndex("rects");
            // Each row becomes one Expunge, in the cursor's order.
            while (c.moveToNext()) {
                Expunge expunge = new Expunge();
                expunge.mMyLibraryItemId = c.getLong(idx_mylibraryitemid);
                expunge.mPageNumber = c.getInt(idx_pagenumber);
                expunge.mLabel = c.getString(idx_label);
                expunge.mOrientation = c.getInt(idx_orientation);
                expunge.mFontName = c.getString(idx_fontname);
                expunge.mFontSize= c.getInt(idx_fontsize);
                expunge.mFontColor = c.getInt(idx_fontcolor);
                // Both border columns hold enum ordinals, e.g. border_style 1 gives Solid and
                // border_thickness 2 gives Thick.
                expunge.mBorderStyle = Expunge.BorderStyle.values()[c.getInt(idx_borderstyle)];
                expunge.mBorderThickness = Expunge.BorderThickness.values()[c.getInt(idx_borderthickness)];
                expunge.mBorderColor = c.getInt(idx_bordercolor);
                expunge.mFillColor = c.getInt(idx_fillcolor);

                // If the rects JSON fails to parse, the error is printed, the expunge keeps its
                // initial empty list and is still added.
                try {
                    Gson deserializer = new Gson();
                    List<LayoutRect> rects = deserializer.fromJson(c.getString(idx_rects), expungesType);
                    expunge.mRects = rects;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                expunges.add(expunge);
            }
        } finally {
            // The cursor is closed in finally, so it is released even when reading a row throws.
            c.close();
        }
        return expunges;

    }

}
