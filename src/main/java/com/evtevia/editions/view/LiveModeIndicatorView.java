/*
 * Animates a small indicator around a circular live button. After layout the indicator is parked
 * on the button's edge; it then sweeps once around the circle, fades out and back in, and holds,
 * and this sequence plays twice per start. setContainerViews must be called first, because it
 * stores the button and container that getPosition measures. startAnimation waits for the next
 * layout pass before building the AnimatorSet, and cancel stops that set. animationIteration is
 * shared by startAnimation and the set's end listener to count completed cycles.
 */
package com.evtevia.editions.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class LiveModeIndicatorView extends AppCompatImageView {
    /**
     * The fraction of a turn subtracted in getPosition, so progress 0 and progress 1 both land on
     * the same upper-right point of the circle.
     */
    private static final float INITIAL_ANGLE_POSITION = 0.625f;
    private static final long PULSE_START_DELAY_IN_MS = 1000L;
    private static final long PULSE_DURATION_IN_MS = 400L;
    private static final long ROTATION_DURATION_IN_MS = 400L;
    private static final long ROTATION_START_DELAY_IN_MS = 3000L;
    /**
     * The number of full cycles played per startAnimation call before the counter resets to 0.
     */
    private static final int REPEAT_ANIMATION = 2;

    private View liveButton;
    private View liveContainerIndicatorView;
    private AnimatorSet animatorSet;
    private int animationIteration = 0;

    public LiveModeIndicatorView(Context context) {
        super(context);
    }

    public LiveModeIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveModeIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContainerViews(final View liveContainerIndicatorView, final View liveButton) {
        this.liveButton = liveButton;
        this.liveContainerIndicatorView = liveContainerIndicatorView;

        // Positions the indicator only after the button has been laid out, because measured sizes
        // are zero before that. The listener then removes itself so it runs once.
        liveButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float[] position = getPosition(0.0f);
                LiveModeIndicatorView.this.setX(position[0]);
                LiveModeIndicatorView.this.setY(position[1]);

                liveButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void startAnimation() {
        // Already running
        if (animatorSet != null && animatorSet.isRunning() && animationIteration > 0) {
            return;
        }

        // Without setContainerViews there is no button to measure, so nothing starts.
        if (liveButton == null) {
            return;
        }

        liveContainerIndicatorView.setVisibility(View.VISIBLE);
        liveButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A new set is built on each call. One cycle is a 1500 ms delay plus a 400 ms
                // rotation, a 1000 ms delay plus two 200 ms fades, and a 1500 ms hold, 4800 ms in
                // total.
                animatorSet = new AnimatorSet();
                animatorSet.playSequentially(getRotationAnimator(), getPulseOffAnimator(), getPulseOnAnimator(), getPauseAnimator());
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        animatorSet.start();
                    }
                });
                // Each end counts one cycle and posts a restart until REPEAT_ANIMATION cycles have
                // run, then resets the counter to 0 for the next start.
                animatorSet.removeAllListeners();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animationIteration++;
                        if (animationIteration < REPEAT_ANIMATION) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    animatorSet.start();
                                }
                            });
                        } else {
                            animationIteration = 0;
                        }
                    }
                });

                liveButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * Maps progress from 0 to 1 to the indicator's top-left position so that its centre sits on
     * the button's circle. The padding offsets centre the button inside its container, and both
     * axes use half the button width as the radius. Example: a 100 px button and container with a
     * 10 px indicator at progress 0 give an angle of -1.25π, sin ≈ 0.707 and cos ≈ -0.707, so x =
     * 50 + 35.4 - 5 = 80.4 and y = 50 - 35.4 - 5 = 9.6.
     */
    private float[] getPosition(float percentage) {
        float radius = ((float) liveButton.getMeasuredWidth()) / 2;
        float paddingOffSetX = ((float) (liveContainerIndicatorView.getMeasuredWidth() - liveButton.getMeasuredWidth())) / 2;
        float paddingOffSetY = ((float) (liveContainerIndicatorView.getMeasuredHeight() - liveButton.getMeasuredHeight())) / 2;

        double angle = 2 * (percentage - INITIAL_ANGLE_POSITION) * Math.PI;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);

        float coordinateX = (float) (radius + sin * radius) + paddingOffSetX - getMeasuredWidth() / 2.0f;
        float coordinateY = (float) (radius + cos * radius) + paddingOffSetY - getMeasuredHeight() / 2.0f;

        return new float[]{coordinateX, coordinateY};
    }

    private Animator getRotationAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(ROTATION_DURATION_IN_MS);
        animator.setStartDelay(ROTATION_START_DELAY_IN_MS / 2);
        // A decelerate factor of 2 makes the sweep start fast and slow down into its end position.
        animator.setInterpolator(new DecelerateInterpolator(2.0f));
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] position = getPosition((float) animation.getAnimatedValue());
                LiveModeIndicatorView.this.setX(position[0]);
                LiveModeIndicatorView.this.setY(position[1]);
            }
        });

        return animator;
    }

    private Animator getPulseOffAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, ALPHA, 0.0f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setStartDelay(PULSE_START_DELAY_IN_MS);
        animator.setDuration(PULSE_DURATION_IN_MS / 2);
        return animator;
    }

    private Animator getPulseOnAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, ALPHA, 1.0f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(PULSE_DURATION_IN_MS / 2);
        return animator;
    }

    /**
     * Animating alpha from its current 1 to 1 changes nothing visible; it only holds the indicator
     * still for 1500 ms before the cycle ends.
     */
    private Animator getPauseAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, ALPHA, 1.0f);
        animator.setDuration(ROTATION_START_DELAY_IN_MS / 2);
        return animator;
    }

    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
