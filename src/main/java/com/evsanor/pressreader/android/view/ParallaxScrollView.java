/*
 * Nested scroll view that reports each vertical scroll step to an optional listener as the change
 * since the last step plus the new position, e.g. 200 to 150 gives -50 and 150.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class ParallaxScrollView extends NestedScrollView {

    /**
     * Null means scroll changes are not reported.
     */
    private ParallaxListener mListener;

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChanged(t - oldt, t);
        }
    }

    public void setListener(ParallaxListener listener) {
        mListener = listener;
    }

    public interface ParallaxListener {

        void onScrollChanged(int dy, int y);

    }
}
