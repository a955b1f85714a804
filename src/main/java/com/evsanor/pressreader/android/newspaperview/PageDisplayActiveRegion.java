/*
 * Contract for an active region of a page: it hit-tests a rectangle or a point, draws itself, and
 * exposes its bounds and object.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface PageDisplayActiveRegion {
    Object getActiveObject();

    boolean intersects(RectF rect, float threshold);

    boolean intersects(float x, float y, float delta);

    RectF draw(Canvas canvas, float scale, float positionX, float positionY, float offsetY, boolean highlighted, float vertBarFactor);

    RectF getRect();
}
