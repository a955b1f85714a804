// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout), which no registry serves: called
// members only. A layout whose main (last) child can be slid aside to reveal the child beneath.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    private boolean locked;
    private boolean open;
    private float downX;
    private final int touchSlop;
    ViewBinderHelper.OpenListener openListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View mainView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View secondaryView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    public void open(boolean animation) {
        View main = mainView();
        View secondary = secondaryView();
        // A locked layout ignores open() here; in the library the lock only stops dragging, and
        // open() still slides the main view.
        if (main == null || secondary == null || locked) return;
        open = true;
        float target = -secondary.getWidth();
        if (animation) main.animate().translationX(target).setDuration(200).start();
        else main.setTranslationX(target);
        if (openListener != null) openListener.onOpened(this);
    }

    public void close(boolean animation) {
        View main = mainView();
        open = false;
        if (main == null) return;
        if (animation) main.animate().translationX(0).setDuration(200).start();
        else main.setTranslationX(0);
    }

    public boolean isOpened() {
        return open;
    }

    public void setLockDrag(boolean lock) {
        this.locked = lock;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Any release past the touch slop opens or closes here, while the library decides from
            // how far the view was dragged and how fast it was flung.
            if (ev.getX() - downX < -touchSlop) open(true);
            else if (ev.getX() - downX > touchSlop) close(true);
        }
        return true;
    }
}
