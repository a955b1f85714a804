/*
 * Draws touch feedback on a caller's canvas in timed phases: a 200 ms eased expansion, a 500 ms
 * hold while a white ring sweeps around the circle, and a 300 ms fade. startAt fixes the centre
 * and the phase timestamps. startAnimation and startReverseAnimation set the mode and start a
 * ValueAnimator that calls the given action on every frame for up to 2 seconds. draw(Canvas)
 * computes each frame from wall-clock time and clears running when the fade ends, which makes the
 * next animator update stop the animator. Reverse mode has no hold phase and shrinks the circle
 * during the fade instead of growing it.
 */
package com.evdarix.lib.pdfreader.ui.articles.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;

import com.evdarix.lib.pdfreader.device.utils.DisplayHelper;

public class TouchRipple
{

    /**
     * Set by animate and cleared by draw after the fade; while false, draw paints nothing.
     */
    private boolean running;
    /**
     * Timestamps from System.currentTimeMillis set by startAt, ordered startTime, expandEnd,
     * holdEnd, fadeEnd.
     */
    private long startTime;
    private long holdEnd;
    private long expandEnd;
    private long fadeEnd;
    private float touchX;
    private float touchY;

    private boolean reverse;
    private ValueAnimator animator;
    /**
     * The current animator's action. cancelAnimator runs it one last time before dropping the
     * animator.
     */
    private Runnable endAction;
    /**
     * draw posts this action once, 50 ms after it first reaches the fade phase, then clears it.
     */
    private Runnable pendingAction;
    private Handler handler;
    /**
     * 80 dp in pixels; at density 2 this is 160.
     */
    private final int maxRadius;
    private final Paint fillPaint;
    private final Paint strokePaint;
    /**
     * Integer bounds enclosing the ring, refreshed by updateArcBounds.
     */
    private final Rect dirtyRect;
    private final RectF arcBounds;

    public TouchRipple()
    {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcBounds = new RectF();

        maxRadius = Math.round(80 * DisplayHelper.getDisplayMetrics().density);

        dirtyRect = new Rect();
        reverse = false;
        animator = null;
        endAction = null;
        pendingAction = null;
        handler = new Handler(Looper.getMainLooper());

        int strokeWidth = Math.round(8 * DisplayHelper.getDisplayMetrics().density);

        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF646363);

        // Set after setColor because setColor also replaces the alpha with the colour's own.
        fillPaint.setAlpha(130);
        fillPaint.setStrokeWidth(strokeWidth);

        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.BEVEL);
        strokePaint.setColor(0xFFFFFFFF);

        strokePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * The end action runs once here. Listeners are removed before cancel, so onAnimationCancel
     * cannot run it a second time.
     */
    private void cancelAnimator()
    {
        if (animator != null)
        {
            if (endAction != null)
                endAction.run();

            endAction = null;

            ValueAnimator a = animator;
            animator = null;

            a.removeAllListeners();
            a.removeAllUpdateListeners();
            a.cancel();
        }
    }

    public void startAnimation(Context ctx, Runnable action, Runnable pending)
    {
        // In power save mode the actions run at once, without animation
        if ((action != null || pending != null) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null && powerManager.isPowerSaveMode())
            {
                if (pending != null)
                {
                    pending.run();
                }
                if (action != null)
                {
                    action.run();
                }
                return;
            }
        }
        animate(true, false, action, pending);
    }

    public boolean isRunning()
    {
        return running;
    }

    /**
     * Sets reverse mode, so a later startAt schedules no hold phase.
     */
    public void startReverseAnimation(Context ctx, Runnable action)
    {
        if (action != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null && powerManager.isPowerSaveMode())
            {
                action.run();
            }
        }

        animate(true, true, action, null);
    }

    /**
     * Clears running and cancels any animator, running its action once. With a null action no new
     * animator is created.
     */
    public void stopAnimation()
    {
        animate(false, false, null, null);
    }

    /**
     * Cancels the previous animator first, which runs its action once, then stores the new
     * actions. With a non-null action, the 2000 ms animator calls it on every frame and stops
     * early once running turns false. Without an action no animator exists.
     */
    private void animate(final boolean start, boolean reverse, final Runnable action, final Runnable pending)
    {
        this.running = start;
        this.reverse = reverse;

        cancelAnimator();

        this.endAction = action;
        this.pendingAction = pending;

        ValueAnimator a = null;

        if (action != null)
        {
            a = ValueAnimator.ofFloat(0.0f, 1.0f).clone();

            a.setDuration(2000);

            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animator)
                {
                    action.run();

                    if (!running)
                        cancelAnimator();
                }
            });

            a.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationRepeat(Animator animation)
                {
                }

                @Override
                public void onAnimationStart(Animator animator)
                {
                }

                @Override
                public void onAnimationEnd(Animator animator)
                {
                    // Only the animator still held in the field clears itself, so an end callback
                    // from a replaced animator leaves the new one alone.
                    if (animator == TouchRipple.this.animator)
                        cancelAnimator();
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {
                    action.run();
                }
            });
        }

        // Restores full alpha so a restart does not begin with the faded values of an earlier run.
        if (running)
        {
            fillPaint.setAlpha(130);
            strokePaint.setAlpha(255);
        }

        animator = a;

        if (animator != null)
            animator.start();
    }

    public void draw(Canvas canvas)
    {
        if (running)
        {
            double t = System.currentTimeMillis();

            // Each ratio is that phase's elapsed share, clamped to 0..1. Only the expansion is
            // eased.
            float expandRatio = easeOut((float) Math.min(1.0f, Math.max(0.0, (t - startTime) / (expandEnd - startTime))));
            float holdRatio = (float) Math.min(1.0f, Math.max(0.0, (t - expandEnd) / (holdEnd - expandEnd)));
            float fadeRatio = (float) Math.min(1.0f, Math.max(0.0, (t - holdEnd) / (fadeEnd - holdEnd)));

            // The circle grows during the fade, or shrinks when reversed
            int radius = Math.round(maxRadius * (expandRatio + (reverse ? -1.0f : 1.0f) * fadeRatio));

            // With maxRadius 160 the radius reaches 160 when the expansion ends. Halfway through
            // the fade it is 240 going forward or 80 in reverse, ending at 320 or 0.
            updateArcBounds(radius);

            if (expandRatio < 1.0f)
            {
                strokePaint.setAlpha(255);
                fillPaint.setAlpha(130);
            }
            else if (holdRatio < 1.0f && !reverse)
            {
                strokePaint.setAlpha(255);
                fillPaint.setAlpha(130);
            }
            else if (fadeRatio < 1.0f)
            {
                // Fires only on the first fade frame, because the field is nulled before posting.
                if (pendingAction != null)
                {
                    Runnable action = pendingAction;
                    pendingAction = null;
                    handler.postDelayed(action, 50);
                }

                // Linear fade to zero. At fadeRatio 0.5 the stroke alpha is 128 and the fill alpha
                // 65.
                strokePaint.setAlpha(Math.round(255.0f - (fadeRatio * 255.0f)));
                fillPaint.setAlpha(Math.round(130.0f - (fadeRatio * 130.0f)));
            }
            else
            {
                running = false;
            }

            canvas.drawCircle(touchX, touchY, radius, fillPaint);

            if (holdRatio > 0.0f && !reverse)
            {
                // Starts at 270 degrees, the top of the circle, and sweeps holdRatio times a full
                // turn. holdRatio stays 1 during the fade, so the fading ring remains whole.
                canvas.drawArc(arcBounds, 270.0f, holdRatio * 360.0f, false, strokePaint);
            }
        }
    }

    private void updateArcBounds(int radius)
    {
        // The ring sits at 82% of the circle's radius; a radius of 160 gives 131.
        int arcRadius = Math.round(radius * 0.82f);
        float top = touchY - arcRadius;
        float left = touchX - arcRadius;
        arcBounds.set(left, top, left + (arcRadius * 2), top + (arcRadius * 2));

        arcBounds.roundOut(dirtyRect);
    }

    public void startFromEvent(MotionEvent event)
    {
        startAt(event.getX(), event.getY());
    }

    public void startAt(float x, float y)
    {
        // Reads the reverse field, so the animation mode must be set before this call for the hold
        // to be skipped. The forward total is 1000 ms and the reverse total 500 ms, both shorter
        // than the animator.
        startTime = System.currentTimeMillis();
        expandEnd = startTime + 200;

        // No hold phase when reversed
        holdEnd = expandEnd + 500;
        if (reverse)
            holdEnd = expandEnd;

        fadeEnd = holdEnd + 300;

        touchX = x;
        touchY = y;
        updateArcBounds(maxRadius);
    }

    private static float easeOut(float t)
    {
        // Quadratic ease-out: 0.5 maps to 0.75, and the curve reaches 1 at t equals 1.
        return t * (2.0f - t);
    }

}
