package com.evsanor.pressreader.android.core.hotzone.scanners;

import com.evsanor.pressreader.android.core.hotzone.HotzoneController;

/**
 * A source of hotspot hints handed to the HotzoneController, which listens to it.
 */
public interface HotzoneScanner {
    boolean isEnabled();

    void addListener(HotzoneController listener);

    void removeListener(HotzoneController listener);
}
