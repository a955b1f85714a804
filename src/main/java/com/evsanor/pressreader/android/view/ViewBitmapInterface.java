package com.evsanor.pressreader.android.view;

import android.graphics.Bitmap;

/**
 * A view that takes the bitmap an image loader fetched for it itself, with whether to fade it in
 * and the data the load was made for.
 */
public interface ViewBitmapInterface {
    void setImageBitmap(Bitmap bitmap, boolean animate, Object extra);
}
