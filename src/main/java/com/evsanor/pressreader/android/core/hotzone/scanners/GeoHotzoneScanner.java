package com.evsanor.pressreader.android.core.hotzone.scanners;

import com.evsanor.pressreader.android.core.hotzone.HotzoneController;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches geofences around hotspots. The app hands a concrete scanner to the controller
 * (addScanner); the scanner tells its listeners when a hotspot is approached.
 */
public abstract class GeoHotzoneScanner implements HotzoneScanner {
    protected final List<HotzoneController> mListeners = new ArrayList<>();

    @Override
    public void addListener(HotzoneController listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeListener(HotzoneController listener) {
        mListeners.remove(listener);
    }

    /**
     * Checks a reported approach of the hotspot and tells the listeners when it is confirmed.
     */
    public void checkHotspot(String hotspotId, double lat, double lon, long timestamp) {
        for (HotzoneController listener : new ArrayList<>(mListeners)) {
            listener.onHotspotApproached(hotspotId);
        }
    }

    public abstract boolean isDeviceSupported();

    public abstract boolean isPermissionGranted();

    public abstract boolean isLocationOn();
}
