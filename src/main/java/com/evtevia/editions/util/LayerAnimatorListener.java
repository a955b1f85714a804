/*
 * Gives a view a hardware layer when an animation starts and removes it when the animation ends,
 * so the view is drawn from a cached layer only while it animates.
 */
package com.evtevia.editions.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class LayerAnimatorListener extends AnimatorListenerAdapter {

	private View view;

	public LayerAnimatorListener(View view) {
		this.view = view;
	}

	@Override public void onAnimationStart(Animator animation) {
		view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	@Override public void onAnimationEnd(Animator animation) {
		view.setLayerType(View.LAYER_TYPE_NONE, null);
	}

}
