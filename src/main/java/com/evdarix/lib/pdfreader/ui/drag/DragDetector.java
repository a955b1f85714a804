package com.evdarix.lib.pdfreader.ui.drag;

import android.view.MotionEvent;

/**
 * Turns touch events into drags for a DragListener.
 */
public interface DragDetector {
    void setListener(DragListener listener);

    boolean isDragging();

    boolean onTouchEvent(MotionEvent ev);

    boolean canFling();
}
