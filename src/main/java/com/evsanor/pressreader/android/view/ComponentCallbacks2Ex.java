package com.evsanor.pressreader.android.view;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

/**
 * ComponentCallbacks2 where only onTrimMemory needs writing; the other callbacks do nothing.
 */
public abstract class ComponentCallbacks2Ex implements ComponentCallbacks2 {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        onTrimMemory(TRIM_MEMORY_COMPLETE);
    }
}
