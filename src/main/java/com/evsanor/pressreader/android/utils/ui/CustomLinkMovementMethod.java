/*
 * On a finger lift with a listener set, the touch is mapped to a character offset and the URL of a
 * link there goes to the listener, consuming the event; any other touch falls through to the stock
 * LinkMovementMethod.
 */
package com.evsanor.pressreader.android.utils.ui;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands a tapped link's URL to a listener instead of opening it.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

    public interface OnLinkClickedListener {
        void onLinkClicked(String url);
    }

    private OnLinkClickedListener mListener;

    public static MovementMethod getInstance(OnLinkClickedListener listener) {
        CustomLinkMovementMethod method = new CustomLinkMovementMethod();
        method.mListener = listener;
        return method;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            // Converts view coordinates to text-layout coordinates, e.g. touch x 50 with 10 left
            // padding and no scroll gives layout x 40.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                // The zero-length range returns spans covering that offset; with overlapping links
                // only the first is used.
                URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
                if (links.length > 0) {
                    mListener.onLinkClicked(links[0].getURL());
                    return true;
                }
            }
        }
        // Touches that are not over a link, and any touch when no listener is set, get the default
        // handling.
        return super.onTouchEvent(widget, buffer, event);
    }
}
