package com.evsanor.pressreader.android.viewcontroller;

import android.graphics.Point;

/**
 * A screen shown inside a DialogViewController on tablets: it fills outSize with the size it
 * wants, given the height available to the dialog.
 */
public interface DialogChildController {
    void updateDialogSize(int maxHeight, Point outSize);
}
