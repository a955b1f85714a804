/*
 * Animates a view's height from its height at construction to a target by writing the layout
 * params each frame and requesting a new layout.
 */
package com.evtevia.editions.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {

	private View view;
	private final int startHeight;
	private final int targetHeight;

	public ResizeAnimation(View view, int targetHeight) {
		this.view = view;
		this.targetHeight = targetHeight;
		// Read at construction, so a view not yet laid out reports 0 and the animation starts from
		// 0.
		this.startHeight = view.getHeight();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear on the interpolated fraction; e.g. start 100, target 300 and time 0.25 give 100 +
		// 200 * 0.25 = 150.
		int newHeight = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
		view.getLayoutParams().height = newHeight;
		view.requestLayout();
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
