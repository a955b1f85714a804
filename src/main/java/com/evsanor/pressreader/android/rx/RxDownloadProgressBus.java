package com.evsanor.pressreader.android.rx;

/**
 * A bus of its own for the frequent download progress events, so that they don't crowd the app bus.
 */
public class RxDownloadProgressBus extends RxBus {

    private static final RxDownloadProgressBus DEFAULT = new RxDownloadProgressBus();

    public static RxDownloadProgressBus getDefault() {
        return DEFAULT;
    }
}
