/*
 * A ViewPager that can play a short sideways "peek" hint, and that ignores touches while it has no
 * adapter or no pages. peek drives a ValueAnimator from -1 to 1. On every frame, PagerHintMovement
 * turns the value into a fake drag step. The animator's listener begins the fake drag, swaps the
 * interpolator on each repeat and returns to item 0 at the end.
 */
package com.evtevia.editions.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

public class PeekableViewPager extends ViewPager {

    /**
     * Milliseconds before the hint starts; DURATION is the length of one pass in milliseconds.
     */
    public static final int START_DELAY = 1000;
    public static final int DURATION = 250;
    /**
     * Counts extra passes, so the hint runs four passes, alternating direction because of REVERSE
     * mode.
     */
    public static final int REPEAT_COUNT = 3;
    /**
     * Each frame calls fakeDragBy(goal * progress), a relative step in pixels, not a position.
     * Progress -1 gives a step of 10 and progress 1 gives -10.
     */
    public static final int SCROLLING_AMOUNT = -10;

    public PeekableViewPager(Context context) {
        super(context);
    }

    public PeekableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void peek() {
        ValueAnimator anim = ValueAnimator.ofFloat(-1, 1);

        final PagerHintMovement pagerHintMovement = new PagerHintMovement(SCROLLING_AMOUNT);
        // Matches the listener's starting interpolator, so the first repeat switches to
        // decelerate.
        anim.setInterpolator(new android.view.animation.AccelerateInterpolator());
        anim.setDuration(DURATION);
        anim.setRepeatCount(REPEAT_COUNT);
        anim.setRepeatMode(ValueAnimator.REVERSE);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                pagerHintMovement.setProgress((float) valueAnimator.getAnimatedValue());
            }
        });

        anim.addListener(new Animator.AnimatorListener() {

            private Interpolator currentInterpolator = new AccelerateInterpolator();

            @Override
            public void onAnimationStart(Animator animation) {
                beginFakeDrag();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                endFakeDrag();
                // endFakeDrag can let the pager settle on another page; setCurrentItem(0) puts it
                // back on the first.
                setCurrentItem(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // cancel also delivers onAnimationEnd afterwards, which ends the fake drag.
                setCurrentItem(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Alternates accelerate and decelerate so each reversed pass eases the opposite
                // way.
                if (currentInterpolator instanceof AccelerateInterpolator) {
                    currentInterpolator = new DecelerateInterpolator();
                } else {
                    currentInterpolator = new AccelerateInterpolator();
                }

                animation.setInterpolator(currentInterpolator);
            }
        });

        anim.setStartDelay(START_DELAY);
        anim.start();
    }

    private class PagerHintMovement {
        float goal;
        float progress;

        PagerHintMovement(float goal) {
            this.goal = goal;
        }

        public void setProgress(float progress) {
            this.progress = progress;

            // fakeDragBy throws when no fake drag is active, so frames before beginFakeDrag, or
            // after a drag has ended, are skipped.
            if (isFakeDragging()) {
                fakeDragBy(goal * progress);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With no pages, the event is left for other views and ViewPager's own touch handling
        // never runs.
        if (getAdapter() == null || getAdapter().getCount() == 0)
            return false;
        return super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getAdapter() == null || getAdapter().getCount() == 0)
            return false;
        return super.onTouchEvent(event);
    }
}
