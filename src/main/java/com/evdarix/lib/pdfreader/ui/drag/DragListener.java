package com.evdarix.lib.pdfreader.ui.drag;

/**
 * Receives the drag deltas and flings found by a DragDetector.
 */
public interface DragListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);
}
