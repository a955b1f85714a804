/*
 * Loading placeholder variant that reports type and item id -4.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vm;

public class LoadingManual extends Loading {
    @Override
    public long getItemId() {
        return -4;
    }

    @Override
    public int getType() {
        return -4;
    }
}
