/*
 * A square, semi-transparent black button that holds an arrow icon, and tapping it asks the
 * reader's view, if there is one, to toggle its panel. expand and collapse rotate the arrow to 180
 * or 0 degrees over 200 ms, and the expanded flag turns repeated calls into no-ops. Only one
 * animator is held at a time: a new rotation cancels the running one and starts from whatever
 * angle the icon has reached, so quick toggles reverse mid-turn instead of jumping.
 */
package com.evdarix.lib.pdfreader.ui.arrow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.device.utils.DisplayHelper;
import com.evdarix.lib.pdfreader.ui.PdfReaderView;

public class ArrowButton extends FrameLayout implements View.OnClickListener {
    @NonNull
    private final ImageView arrowIcon;
    /**
     * Icon edge in pixels, 45 dp scaled by screen density, so 90 px at density 2.0. onMeasure also
     * uses it as the size of the whole button.
     */
    private final int iconSize = Math.round(45 * DisplayHelper.getDisplayMetrics().density);
    private boolean expanded = false;
    @NonNull
    private final PdfReader reader;
    @Nullable
    private ValueAnimator animator;

    public ArrowButton(final Context context, @NonNull final PdfReader reader) {
        super(context);

        // ARGB black with alpha 0x77, about 47 percent opaque.
        setBackgroundColor(0x77000000);

        this.reader = reader;

        arrowIcon = new ImageView(getContext());
        arrowIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                reader.getConfiguration().getArrowDownIcon(),
                null));
        arrowIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        arrowIcon.setLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize));
        // One fifth of the icon size on each side, so 18 px of a 90 px icon, leaves a 54 px area
        // that FIT_CENTER scales the drawable into.
        arrowIcon.setPadding(Math.round(iconSize / 5f),
                Math.round(iconSize / 5f),
                Math.round(iconSize / 5f),
                Math.round(iconSize / 5f));
        addView(arrowIcon);

        setOnClickListener(this);
    }

    public void expand() {
        if (expanded)
            return;
        expanded = true;

        animateRotation(180);
    }

    public void collapse() {
        if (!expanded)
            return;
        expanded = false;

        animateRotation(0);
    }

    @Override
    public void onClick(final View v) {
        final PdfReaderView readerView = reader.getReaderView();
        if (null != readerView) {
            readerView.togglePanel();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size the parent's specs produced, so the button is iconSize square whatever
        // its layout params say.
        setMeasuredDimension(iconSize, iconSize);
    }

    protected void animateRotation(final float targetRotation) {
        if (isAnimating()) {
            cancelAnimation();
        }

        // The start is the current angle, not the last target, so an interrupted turn continues
        // from where it is. If collapse is called at 90 degrees, the arrow turns 90 degrees back
        // to 0.
        final float startRotation = arrowIcon.getRotation();
        // The animator only supplies a 0 to 1 fraction, and the update listener maps that fraction
        // onto the angle between start and target.
        animator = ValueAnimator.ofFloat(0f, 1f).clone();
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull final ValueAnimator anim) {
                final float f = (Float) anim.getAnimatedValue();
                arrowIcon.setRotation(startRotation + (targetRotation - startRotation) * f);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // The identity check stops an end event from a replaced animator from clearing the
                // one that is currently held.
                if (animation == animator) {
                    cancelAnimation();
                }
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
            }
        });
        animator.start();
    }

    private boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    private void cancelAnimation() {
        if (animator != null) {
            // Listeners are removed before cancel, because cancel would otherwise fire
            // onAnimationEnd and re-enter this method. Cancel leaves the icon at its intermediate
            // angle, which the next animation starts from.
            final ValueAnimator finalAnim = animator;
            animator = null;
            finalAnim.removeAllListeners();
            finalAnim.removeAllUpdateListeners();
            finalAnim.cancel();
        }
    }
}
