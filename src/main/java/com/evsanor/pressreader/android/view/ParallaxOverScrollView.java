/*
 * Attaches an elastic over-scroll effect to a nested scroll view and forwards scroll, over-scroll
 * and stop events to one ParallaxListener. The stop event is a Handler message with what 1. A
 * touch release or cancel queues it for 300 ms later, and over-scroll updates push back one that
 * is already queued. When it finally fires, the listener gets the current scroll position.
 * Detaching drops the message and the handler, so nothing fires afterwards.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class ParallaxOverScrollView extends NestedScrollView {

    /**
     * Single receiver for every callback; while null, all events are dropped.
     */
    private ParallaxListener mListener;

    /**
     * Built without a Looper argument, so it binds to the thread that creates the view and runs
     * handleMessage there; it is set to null on detach.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == 1) {
                if (mListener != null) {
                    // Only the final vertical position is reported; the horizontal argument is
                    // always 0.
                    mListener.onInnerScrollStopped(0, getScrollY());
                }
            }
        }
    };

    public ParallaxOverScrollView(Context context) {
        super(context);
        initOverscrollListView();
    }

    public ParallaxOverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOverscrollListView();
    }

    public ParallaxOverScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOverscrollListView();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // Passes the delta and the absolute position, e.g. moving from 100 to 140 gives dy 40
            // and y 140.
            mListener.onScrollChanged(t - oldt, t);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Once the handler is null, every later over-scroll or touch callback skips scheduling, so
        // no stop report can reach a listener after detach.
        if (mHandler != null) {
            mHandler.removeMessages(1);
            mHandler = null;
        }
        super.onDetachedFromWindow();
    }

    public void setListener(ParallaxListener listener) {
        mListener = listener;
    }

    private void initOverscrollListView() {
        IOverScrollDecor oscDecorator = OverScrollDecoratorHelper.setUpOverScroll(this);
        oscDecorator.setOverScrollUpdateListener(new IOverScrollUpdateListener() {

            @Override
            public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
                // Reschedules only when a stop message is already pending, so over-scroll updates
                // never start the timer themselves; while the view springs back after a release,
                // each update moves the stop report to 300 ms after the latest offset.
                if (mHandler != null && mHandler.hasMessages(1)) {
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 300);
                }
                if (mListener != null) {
                    mListener.onOverScrollUpdate(state, offset);
                }
            }

            @Override
            public void onUpOrCancelTouchEvent() {
                if (mHandler != null) {
                    // Removing first means repeated releases within 300 ms produce a single stop
                    // report.
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 300);
                }
            }

        });
        oscDecorator.setOverScrollStateListener((decor, oldState, newState) -> {
            if (newState == 4) {
                if (mListener != null) {
                    mListener.overScrollUp();
                }
            } else if (newState == 5) {
                if (mListener != null) {
                    mListener.overScrollDown();
                }
            }
        });
    }

    public interface ParallaxListener {

        void onInnerScrollStopped(int dx, int dy);

        void onScrollChanged(int dy, int y);

        void onOverScrollUpdate(int state, float offset);

        void overScrollDown();

        void overScrollUp();
    }

}
