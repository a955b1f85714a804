/*
 * Stand-in for androidx.databinding.adapters.TextViewBindingAdapter (the data-binding runtime,
 * which no registry serves): the binding adapter for android:text.
 */
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /**
     * Leaves the view alone when it already shows the same text, so the cursor and selection of
     * an edited field stay.
     */
    public static void setText(TextView view, CharSequence text) {
        final CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0) || (text != null && TextUtils.equals(text, oldText))) {
            return;
        }
        view.setText(text);
    }
}
