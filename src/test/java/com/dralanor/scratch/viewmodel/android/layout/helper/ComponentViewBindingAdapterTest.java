/*
 * Binds a component with a tap action and stopped touch propagation to a plain Android view,
 * clicks the view, and checks that the action ran once.
 */
package com.dralanor.scratch.viewmodel.android.layout.helper;

import android.view.View;
import android.widget.FrameLayout;

import com.dralanor.scratch.viewmodel.layout.component.ComponentImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComponentViewBindingAdapterTest {

    @Test
    public void tapOnAComponentThatStopsTouchPropagation_performsItsAction() {
        final AtomicInteger taps = new AtomicInteger();
        // The tap action counts its calls, so the assert can require exactly one.
        final ComponentImpl component = ComponentImpl.builder()
                .onTap(taps::incrementAndGet)
                .stopTouchEventPropagation(true)
                .build();
        final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        final View view = new View(parent.getContext());
        parent.addView(view);

        // The Kotlin file's top-level setComponent is called from Java as a static method that
        // takes the view as its first argument.
        ComponentViewBindingAdapterKt.setComponent(view, component);
        view.performClick();

        // performClick runs the click listener synchronously, so the count is read at once;
        // stopping propagation must not keep the component's own action from running.
        assertEquals(1, taps.get());
    }
}
