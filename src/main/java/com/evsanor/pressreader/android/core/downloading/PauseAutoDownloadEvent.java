/*
 * Message object carrying one MyLibraryItem, set at construction and read back through getItem.
 */
package com.evsanor.pressreader.android.core.downloading;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

public class PauseAutoDownloadEvent {

    private MyLibraryItem mItem;

    public PauseAutoDownloadEvent(MyLibraryItem item){
        mItem = item;
    }

    public MyLibraryItem getItem() {
        return mItem;
    }
}
