/*
 * Contract for a view that draws page displays: it gives default, fit-width and minimum scales,
 * page size and centering at a scale, first and last page checks, and gesture hit checks.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Canvas;

public interface PageDisplayView {

    void recalculateScale();
    boolean isInZoomMode(float defaultScale);
    boolean isFirstPage();
    boolean isLastPage();

    void onDraw(Canvas canvas, float dx, float dy, float scale, boolean highlighted);
    float getDefaultScale(boolean portrait);
    float getFitWidthScale();
    /**
     * Returns an array, so one view can hold several page displays.
     */
    BasePageDisplay[] getPageDisplay();
    void recycle();
    void addHighlights();
    void startHighlightsAnimation();
    void addCommentBubbles();
    float getMinScale();
    int getCenterDx();
    int getCenterDx(float scale);
    int getPageViewWidth();
    int getPageViewWidth(float scale);
    int getPageViewHeight();
    int getPageViewHeight(float scale);

    boolean isFitWidth();
    boolean checkGestureInsideView(float x, float y);

}
