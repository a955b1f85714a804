/*
 * Binds a linear gradient component to its view under Robolectric and checks that the view's
 * background becomes a GradientDrawable whose orientation follows the angle and whose colors
 * follow the start and end colors.
 */
package com.dralanor.scratch.viewmodel.android.layout.component;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LinearGradientComponentImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LinearGradientComponentViewTest {

    @Test
    public void gradientComponent_becomesTheViewBackground_withItsColorsAndAngle() {
        // The angle is passed as a string, here 90.
        final LinearGradientComponentImpl component = LinearGradientComponentImpl.builder()
                .startColor(new ComponentRGBColor("#ff0000"))
                .endColor(new ComponentRGBColor("#0000ff"))
                .angle("90")
                .build();
        final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        final LinearGradientComponentView view = new LinearGradientComponentView(parent.getContext());
        parent.addView(view);

        // No looper idling follows, so the background is read straight after binding.
        view.setComponent(component);

        assertTrue(view.getBackground() instanceof GradientDrawable);
        final GradientDrawable background = (GradientDrawable) view.getBackground();
        // An angle of 90 gives a gradient running from bottom to top, so the start color sits at
        // the bottom.
        assertEquals(GradientDrawable.Orientation.BOTTOM_TOP, background.getOrientation());
        // Colors keep the start-then-end order: #ff0000 equals Color.RED and #0000ff equals
        // Color.BLUE.
        assertArrayEquals(new int[]{Color.RED, Color.BLUE}, background.getColors());
    }
}
