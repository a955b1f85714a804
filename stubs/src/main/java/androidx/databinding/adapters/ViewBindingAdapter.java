/*
 * Stand-in for androidx.databinding.adapters.ViewBindingAdapter (the data-binding runtime, which
 * no registry serves): the binding adapter for android:background.
 */
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
