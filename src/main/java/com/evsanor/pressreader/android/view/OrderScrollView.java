/*
 * A nested scroll view that returns false from onRequestFocusInDescendants, reporting that no
 * descendant took focus. A focus request that reaches this container is therefore never handed
 * down to a child through it.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class OrderScrollView extends NestedScrollView {

	public OrderScrollView(Context context) {
		super(context);
	}
	
	public OrderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public OrderScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		return false;
    }
}
