/*
 * Callbacks a library view raises to its host: dataset changes with an emptiness flag, opening
 * more items, opening or downloading a group, attaching download state and pausing an item.
 */
package com.evsanor.pressreader.android.mylibrary;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.thumbnail.NewspaperItemViewDownloadInterface;

public interface MyLibraryListener {

    void onDatasetChanged(boolean isEmpty);

    void openMore(Item item);

    void openItem(MyLibraryGroup group);

    void downloadItem(MyLibraryGroup group);

    void addDownloadState(MyLibraryGroup group, NewspaperItemViewDownloadInterface downloadInterface);

    void pauseChange(MyLibraryItem item, boolean isPause);
}
