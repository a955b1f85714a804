/*
 * SwipeRefreshLayout that stops intercepting a gesture once the finger has moved sideways farther
 * than the system touch slop, so horizontal drags reach the children instead of starting a
 * pull-to-refresh.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshLayoutEx extends SwipeRefreshLayout {

    private float mPrevX;

    private int mTouchSlop;

    public SwipeRefreshLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Start X of the gesture, which every later move is compared against.
                mPrevX = ev.getX();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float eventX = ev.getX();
                float xDiff = Math.abs(eventX - mPrevX);

                // Diff is too big then return false early
                if (xDiff > mTouchSlop) {
                    // Returning false leaves the event to the child; with a slop of 16 px, a 20 px
                    // sideways move is not intercepted.
                    return false;
                }
            }
        }

        // Other events and small moves go through the default pull-to-refresh interception.
        return super.onInterceptTouchEvent(ev);
    }
}
