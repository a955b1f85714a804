/*
 * Reports a change to one MyLibraryItem together with an ItemChangeType naming the kind of change:
 * IS_OPENED, PDF_READY or SAMPLE_REMOVED. Both values are set in the constructor and only read
 * afterwards.
 */
package com.evsanor.pressreader.android.core.events;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

public class MyLibraryItemChangedEvent {
    private MyLibraryItem mItem;
    private ItemChangeType mType;

    public MyLibraryItemChangedEvent(MyLibraryItem item, ItemChangeType type) {
        this.mItem = item;
        this.mType = type;
    }

    public MyLibraryItem getItem() {
        return mItem;
    }

    public ItemChangeType getType() {
        return mType;
    }

    public enum ItemChangeType{
        IS_OPENED,
        PDF_READY,
        SAMPLE_REMOVED
    }
}
