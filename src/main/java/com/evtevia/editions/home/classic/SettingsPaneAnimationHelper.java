/*
 * Slides a settings pane in from the right edge while shifting the main content left by the same
 * width and fading a black underlay between clear and 70% opacity. The constructor parks the pane
 * off-screen and hidden. animateSettingPane runs all three animations together for 250 ms and
 * hides the pane and underlay again only after a close finishes. The pane's visibility is the
 * state isOpen reads, so it reports true for the whole of a closing animation, until that
 * animation ends.
 */
package com.evtevia.editions.home.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.evtevia.editions.R;
import com.evtevia.editions.util.ColorHelper;
import com.evtevia.editions.util.LayerAnimatorListener;

public class SettingsPaneAnimationHelper {
    /**
     * Pane width in pixels, read once from resources; it is both the pane's off-screen offset and
     * the distance the main content shifts.
     */
    private final float settingsPaneWidth;
    private final View movableRoot;
    private final View settingsPane;
    private final View settingsPaneUnderlay;
    /**
     * The last set started, kept so a later call can tell whether it is still running.
     */
    private AnimatorSet animatorSet;

    public SettingsPaneAnimationHelper(Context context, View settingsPane, View movableRoot, View settingsPaneUnderlay) {
        this.settingsPane = settingsPane;
        this.movableRoot = movableRoot;
        this.settingsPaneUnderlay = settingsPaneUnderlay;

        settingsPaneWidth = context.getResources().getDimensionPixelSize(R.dimen.settings_pane_width);

        // Starts one full pane width to the right, so opening moves it from settingsPaneWidth to
        // 0.
        settingsPane.setTranslationX(settingsPaneWidth);
        settingsPane.setVisibility(View.GONE);
    }

    public void animateSettingPane(final boolean open) {
        // A call made while an animation runs is dropped rather than queued, so rapid toggles
        // cannot start overlapping animations on the same views.
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }

        // Made visible in both directions so the motion can be seen; only a finished close hides
        // them again, in onAnimationEnd.
        settingsPane.setVisibility(View.VISIBLE);
        settingsPaneUnderlay.setVisibility(View.VISIBLE);

        ObjectAnimator mainLayoutOA = ObjectAnimator.ofFloat(movableRoot, View.TRANSLATION_X, open ? -settingsPaneWidth : 0);
        ObjectAnimator settingsPaneOA = ObjectAnimator.ofFloat(settingsPane, View.TRANSLATION_X, open ? 0 : settingsPaneWidth);

        // Opening fades alpha from 0 to 0.7 and closing from 0.7 to 0; ArgbEvaluator interpolates
        // each channel, so at half progress the alpha is about 0.35.
        int colorFrom = ColorHelper.colorWithAlpha(Color.BLACK, open ? 0 : 0.7f);
        int colorTo = ColorHelper.colorWithAlpha(Color.BLACK, open ? 0.7f : 0);
        ObjectAnimator overlayOA = ObjectAnimator.ofObject(settingsPaneUnderlay, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo);

        mainLayoutOA.addListener(new LayerAnimatorListener(movableRoot));
        settingsPaneOA.addListener(new LayerAnimatorListener(settingsPane));

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(mainLayoutOA, settingsPaneOA, overlayOA);
        animatorSet.setDuration(250);
        // Decelerates when opening and accelerates when closing, so the pane eases to rest on
        // screen and speeds up as it leaves.
        animatorSet.setInterpolator(open ? new DecelerateInterpolator() : new AccelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After an open the views stay visible, which is what isOpen relies on.
                if (!open) {
                    settingsPane.setVisibility(View.GONE);
                    settingsPaneUnderlay.setVisibility(View.GONE);
                }
            }
        });
        animatorSet.start();
    }

    public boolean isOpen() {
        return settingsPane.getVisibility() == View.VISIBLE;
    }
}
