package com.evsanor.pressreader.android.core.events;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.rx.RxBus;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A change in the download of an issue: its new state (the MyLibraryItem state bits, -1 when the
 * download failed or was dropped) and, for a part of the issue such as a PDF range, that part.
 */
public class DownloadEvent {

    public final MyLibraryItem item;
    public final int state;
    public final Object tag;
    /**
     * False for an event that only reports progress.
     */
    public boolean completed = true;

    public DownloadEvent(MyLibraryItem item, int state, Object tag) {
        this.item = item;
        this.state = state;
        this.tag = tag;
    }

    public MyLibraryItem getItem() {
        return item;
    }

    public int getState() {
        return state;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * The download events of the app bus, delivered on the main thread.
     */
    public static Flowable<DownloadEvent> createDownloadEventObs() {
        return RxBus.getDefault().observerFor(DownloadEvent.class).observeOn(AndroidSchedulers.mainThread());
    }
}
