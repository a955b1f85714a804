/*
 * Binds a text field component to a TextFieldComponentView under Robolectric and checks both
 * directions: component changes reach the view's input type once the main looper has run, and text
 * typed or the return key pressed in the view reach the component.
 */
package com.dralanor.scratch.viewmodel.android;

import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.dralanor.scratch.viewmodel.android.layout.component.TextFieldComponentView;
import com.dralanor.scratch.viewmodel.components.control.textfield.TextFieldInputType;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponentImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A text field component bound to its Android view, as TextFieldComponentView binds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BindingAdaptersTest {

    @Test
    public void textField_followsTheComponent_andSendsTypedTextAndReturnKeyBack() {
        final AtomicInteger returnKeyTaps = new AtomicInteger();
        // The return key callback counts its calls, so the last assert can check it fired exactly
        // once.
        final TextFieldComponentImpl component = TextFieldComponentImpl.builder()
                .inputType(TextFieldInputType.PASSWORD)
                .returnKeyTapped(returnKeyTaps::incrementAndGet)
                .build();
        final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        final TextFieldComponentView view = new TextFieldComponentView(parent.getContext());
        parent.addView(view);

        view.setComponent(component);
        // Component changes reach the view through the main looper, which Robolectric only runs
        // when told to, so each change is followed by idle().
        shadowOf(Looper.getMainLooper()).idle();

        // PASSWORD maps to the text class combined with the password variation flag.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, view.getInputType());

        component.setInputType(TextFieldInputType.PASSWORD_VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        // PASSWORD_VISIBLE swaps the variation for the visible-password one while keeping the text
        // class.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, view.getInputType());

        view.setText("secret");
        // The view-to-component direction needs no idling: the text set on the view is read back
        // from the component at once.
        assertEquals("secret", component.getText());

        // IME_ACTION_DONE from the keyboard is what triggers returnKeyTapped.
        view.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, returnKeyTaps.get());
    }
}
