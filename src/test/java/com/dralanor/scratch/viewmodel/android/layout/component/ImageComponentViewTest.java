/*
 * Rebinds an ImageComponentView from a tinted image component to an untinted one and checks that
 * no color filter stays on the view. Picasso's singleton is reset by reflection first, a platform
 * drawable is registered for a test icon, and after each binding the main looper is drained so the
 * image load and tint take effect.
 */
package com.dralanor.scratch.viewmodel.android.layout.component;

import android.os.Looper;
import android.widget.FrameLayout;

import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewResourceProvider;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentBase;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageComponentViewTest {

    /**
     * A one-value enum serves as the ImageResource key that the resource provider maps to a
     * drawable.
     */
    private enum Icon implements ImageResource { STAR }

    @Test
    public void viewReboundFromATintedImageToAnUntintedOne_drawsItUntinted() throws ReflectiveOperationException {
        // The app sets Picasso's instance when it starts, once per process; Robolectric may keep an earlier test's.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        // The field is private, so reflection clears it to null; setSingletonInstance, which
        // refuses to replace an existing instance, then accepts a new one built on this test's
        // application.
        singleton.setAccessible(true);
        singleton.set(null, null);
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        // The provider is a shared INSTANCE; registering tells it which drawable the STAR key
        // stands for.
        ComponentViewResourceProvider.INSTANCE.registerImageResource(Icon.STAR, android.R.drawable.star_on);
        final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        final ImageComponentView view = new ImageComponentView(parent.getContext());
        parent.addView(view);

        view.setComponent(ImageComponentBase.builder().imageResource(Icon.STAR).tintColor(new ComponentRGBColor("#ff0000")).build());
        shadowOf(Looper.getMainLooper()).idle();
        // Same image, no tint color: this second binding must clear the filter the first one set.
        view.setComponent(ImageComponentBase.builder().imageResource(Icon.STAR).build());
        shadowOf(Looper.getMainLooper()).idle();

        // A filter left over from the red tint would make this non-null.
        assertNull(view.getColorFilter());
    }
}
