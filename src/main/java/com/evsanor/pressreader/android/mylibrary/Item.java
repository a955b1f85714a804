/*
 * Holds one row of a library listing. A row has a fixed type code, an optional title and section
 * heading, the library item it shows, flags and a count, and an optional newspaper that decides
 * whether the row counts as virtual.
 */
package com.evsanor.pressreader.android.mylibrary;

import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.utils.misc.Extensions;

public class Item {
    public final int type;
    public String title;
    public MyLibraryItem item;
    public String sectionTitle;
    public Newspaper virtualPurchaseAdvice;
    public boolean isSupplement;
    public boolean isNew;
    public int count;

    public boolean hasSection() {
        return !Extensions.isNullOrEmpty(sectionTitle);
    }

    public boolean isVirtual() {
        // True only when both dates are present and the newspaper's latest issue date is strictly
        // after this item's issue date.
        return virtualPurchaseAdvice != null &&
                virtualPurchaseAdvice.getMaxIssueDate() != null &&
                item != null &&
                item.getIssueDate() != null &&
                virtualPurchaseAdvice.getMaxIssueDate().after(item.getIssueDate());
    }

    public Item(int type) {
        this(type, null);
    }

    public Item(int type, String title) {
        this.type = type;
        this.title = title;
    }
}
