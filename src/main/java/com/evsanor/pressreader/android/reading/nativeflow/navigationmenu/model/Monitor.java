package com.evsanor.pressreader.android.reading.nativeflow.navigationmenu.model;

/**
 * A news monitor of the home feed menu: a server-side feed of articles with its id and title.
 */
public class Monitor {
    private final long mId;
    private final String mTitle;

    public Monitor(long id, String title) {
        mId = id;
        mTitle = title;
    }

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }
}
