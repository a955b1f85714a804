package com.evsanor.pressreader.android.mylibrary;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import java.util.Date;

/**
 * A library entry as the library lists show it: one item (which may be missing when the issue is
 * not in the library yet).
 */
public class MyLibraryGroup {
    public final MyLibraryItem item;

    public MyLibraryGroup(MyLibraryItem item) {
        this.item = item;
    }

    /** The date the lists sort by: the issue date, or the earliest date when there is none. */
    public Date getSortIssueDate() {
        Date date = item != null ? item.getIssueDate() : null;
        return date != null ? date : new Date(0);
    }
}
