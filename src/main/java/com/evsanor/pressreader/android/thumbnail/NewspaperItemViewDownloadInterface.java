/*
 * Contract for views that show download state for a bound MyLibraryGroup and can be told to redraw
 * it from that group.
 */
package com.evsanor.pressreader.android.thumbnail;

import com.evsanor.pressreader.android.mylibrary.MyLibraryGroup;

public interface NewspaperItemViewDownloadInterface {

    MyLibraryGroup getMyLibraryGroupItem();

    void invalidateProgress();

    void setMylibraryGroup(MyLibraryGroup mylibraryGroup);
}
