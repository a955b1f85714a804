/*
 * Loading placeholder variant that reports type and item id -3 and keeps span 2.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vm;

public class LoadingFullscreen extends  Loading {
    @Override
    public int getType() {
        return -3;
    }

    @Override
    public long getItemId() {
        return -3;
    }
}
