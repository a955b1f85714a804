package com.evsanor.pressreader.android.core.hotzone.ui;

/**
 * A screen that shows the hotzone welcome popup: it hands out its presenter and says when a popup
 * may appear.
 */
public interface HotzonePopupOwner {
    HotzonePopupPresenter getHotzonePopupPresenter();

    boolean isHotZonePopupAllowed();
}
