package com.evsanor.pressreader.android.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A rounded frame clips its content to the outline; turning the rounding off on a laid-out frame
 * clips it square, and a new corner radius clips it to that radius.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoundedFrameLayoutTest {

    @Test
    public void roundingTurnedOffAfterLayoutClipsSquare() {
        float[] clipRadius = {-1};
        RoundedFrameLayout frame = laidOutFrame(clipRadius);

        frame.setRoundEnabled(false);

        assertEquals(0f, clipRadius[0], 0f);
    }

    @Test
    public void cornerRadiusChangedAfterLayoutClipsToTheNewRadius() {
        float[] clipRadius = {-1};
        RoundedFrameLayout frame = laidOutFrame(clipRadius);

        frame.setCornerRadius(40, RoundedDrawer.Mode.ABSOLUTE);

        assertEquals(40f, clipRadius[0], 0f);
    }

    /** A frame with a corner radius of 20, laid out; clipRadius keeps the radius of the outline it clips to. */
    private static RoundedFrameLayout laidOutFrame(float[] clipRadius) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoundedFrameLayout frame = new RoundedFrameLayout(activity);
        frame.setCornerRadius(20, RoundedDrawer.Mode.ABSOLUTE);
        activity.setContentView(frame);
        frame.layout(0, 0, 200, 100);
        ViewOutlineProvider rounded = frame.getOutlineProvider();
        frame.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                rounded.getOutline(view, outline);
                clipRadius[0] = outline.getRadius();
            }
        });
        return frame;
    }
}
