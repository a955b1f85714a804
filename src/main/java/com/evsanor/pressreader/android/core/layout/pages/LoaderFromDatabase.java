/*
 * Turns the page rows stored for one issue's library item into Page objects. Each row supplies
 * number, name, section, a rect from the origin sized by width and height, and comma-separated
 * zoom scales parsed to ints. A null layout or null cursor gives an empty list, and the cursor is
 * closed whether or not parsing succeeds.
 */
package com.evsanor.pressreader.android.core.layout.pages;

import android.database.Cursor;

import com.evsanor.pressreader.android.core.layout.IssueLayout;
import com.evsanor.pressreader.android.core.layout.LayoutRect;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.pages.trx.PageDbAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts rows from the raw cursor to domain objects.
 */
public class LoaderFromDatabase {

	private final IssueLayout issueLayout;

	public LoaderFromDatabase(IssueLayout issueLayout) {
		this.issueLayout = issueLayout;
	}

	public List<Page> getPages() {
		ArrayList<Page> pages = new ArrayList<>();
		if (issueLayout == null) {
			return pages;
		}
		final Cursor cursor = PageDbAdapter.getPages(issueLayout.getMyLibraryItem());
		if (cursor == null) {
			return pages;
		}

		try {
			// Column indexes are looked up once, before the loop, rather than for every row.
			final int pageNumberIndex = cursor.getColumnIndex("page_number");
			final int pageNameIndex = cursor.getColumnIndex("page_name");
			final int sectionNameIndex = cursor.getColumnIndex("section_name");
			final int widthIndex = cursor.getColumnIndex("width");
			final int heightIndex = cursor.getColumnIndex("height");
			final int zoomScalesIndex = cursor.getColumnIndex("zoom_scales");

			while (cursor.moveToNext()) {
				Page page = new Page();
				page.mIssueLayout = issueLayout;
				page.mNumber = cursor.getInt(pageNumberIndex);
				page.mName = cursor.getString(pageNameIndex);
				page.mSection = cursor.getString(sectionNameIndex);
				// A row with width 800 and height 1200 yields the rect text "0 0 800 1200".
				page.mRect = LayoutRect.create("0 0 " + cursor.getInt(widthIndex) + " " + cursor.getInt(heightIndex));
				// "100,200,400" becomes {100, 200, 400}; a non-numeric entry throws
				// NumberFormatException, which leaves this method after the finally block closes
				// the cursor.
				String[] zoomScales = cursor.getString(zoomScalesIndex).split(",");
				page.mZoomScales = new int[zoomScales.length];
				for (int i = 0; i < zoomScales.length; i++)
					page.mZoomScales[i] = Integer.parseInt(zoomScales[i]);
				pages.add(page);
			}
		} finally {
			cursor.close();
		}
		return pages;
	}
}
