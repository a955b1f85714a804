/*
 * Stand-in for the overscroll-decor library (not served): a plain vertical over-scroll. Dragging
 * past the top or bottom moves the view by a damped offset; releasing brings it back. A release
 * with the offset past a sixth of the view's height is reported first as its own state.
 */
package me.everything.android.ui.overscroll;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

/**
 * Imitates the library's vertical bounce decorator: a touch listener on the view turns a drag past
 * an edge into a translation reported to the listeners, and animates it back to zero on release.
 */
public class VerticalOverScrollBounceEffectDecorator implements IOverScrollDecor, View.OnTouchListener {

    private static final float DRAG_RATIO = 0.33f;
    private static final float RELEASE_THRESHOLD_RATIO = 1f / 6;

    private final View mView;
    private final IOverScrollDecoratorAdapter mAdapter;
    private IOverScrollUpdateListener mListener;
    private IOverScrollStateListener mStateListener;
    private float mStartY = Float.NaN;
    private int mState = IOverScrollState.STATE_IDLE;

    @SuppressLint("ClickableViewAccessibility")
    public VerticalOverScrollBounceEffectDecorator(View view, IOverScrollDecoratorAdapter adapter) {
        mView = view;
        mAdapter = adapter;
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setOnTouchListener(this);
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void setOverScrollUpdateListener(IOverScrollUpdateListener listener) {
        mListener = listener;
    }

    @Override
    public void setOverScrollStateListener(IOverScrollStateListener listener) {
        mStateListener = listener;
    }

    @Override
    public void detach() {
        mView.setOnTouchListener(null);
        mView.setTranslationY(0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(mStartY)) {
                    mStartY = event.getY();
                    return false;
                }
                float delta = event.getY() - mStartY;
                if ((delta > 0 && mAdapter.isInAbsoluteStart()) || (delta < 0 && mAdapter.isInAbsoluteEnd())) {
                    float offset = delta * DRAG_RATIO;
                    setState(delta > 0 ? IOverScrollState.STATE_DRAG_START_SIDE : IOverScrollState.STATE_DRAG_END_SIDE);
                    mView.setTranslationY(offset);
                    notifyUpdate(offset);
                    return true;
                }
                if (mState != IOverScrollState.STATE_IDLE) {
                    reset();
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = Float.NaN;
                if (mListener != null) {
                    mListener.onUpOrCancelTouchEvent();
                }
                if (mState != IOverScrollState.STATE_IDLE) {
                    float translation = mView.getTranslationY();
                    if (Math.abs(translation) >= mView.getHeight() * RELEASE_THRESHOLD_RATIO) {
                        // The two released-past states exist only in this stub. The library's
                        // decorator has no such states and goes from a drag state straight to
                        // bounce-back, so its state listeners never see the values 4 or 5.
                        setState(translation > 0 ? IOverScrollState.STATE_RELEASED_PAST_START : IOverScrollState.STATE_RELEASED_PAST_END);
                    }
                    setState(IOverScrollState.STATE_BOUNCE_BACK);
                    notifyUpdate(mView.getTranslationY());
                    mView.animate().translationY(0).withEndAction(this::reset).start();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void reset() {
        mView.setTranslationY(0);
        setState(IOverScrollState.STATE_IDLE);
        notifyUpdate(0);
    }

    private void setState(int state) {
        int oldState = mState;
        mState = state;
        if (oldState != state && mStateListener != null) {
            mStateListener.onOverScrollStateChange(this, oldState, state);
        }
    }

    private void notifyUpdate(float offset) {
        if (mListener != null) {
            mListener.onOverScrollUpdate(this, mState, offset);
        }
    }
}
