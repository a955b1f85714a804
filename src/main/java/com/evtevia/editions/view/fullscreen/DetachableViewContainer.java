/*
 * A FrameLayout that makes the protected ViewGroup detach and attach calls public, so another
 * class can lift a child out and put it back without a full remove and add.
 */
package com.evtevia.editions.view.fullscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DetachableViewContainer extends FrameLayout {

    public DetachableViewContainer(Context context) {
        super(context);
    }

    public DetachableViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachableViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DetachableViewContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void detachViewFromParent(View child) {
        // Only takes the child out of this container's child list; the caller must reattach or
        // remove it afterwards.
        super.detachViewFromParent(child);
    }

    @Override
    public void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }
}
