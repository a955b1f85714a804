/*
 * Fluent builder for a pressed-state background: from Lollipop on it makes a RippleDrawable in the
 * selector color, before that a StateListDrawable showing the color at the set opacity only when
 * pressed. If a drawable was wrapped, build() stacks it under the selector in a LayerDrawable.
 * Setters can be called in any order before build().
 */
package com.evtevia.editions.util;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

public class SelectorBuilder {
	public static float DEFAULT_OPACITY = 0.60f;

	private float opacity = DEFAULT_OPACITY;
	private int selectorColor = Color.TRANSPARENT;
	private Drawable wrappedDrawable;

	public SelectorBuilder() {
	}

	public SelectorBuilder opacity(float opacity) {
		this.opacity = opacity;
		return this;
	}

	public SelectorBuilder selectorColor(int selectorColor) {
		this.selectorColor = selectorColor;
		return this;
	}

	public SelectorBuilder wrapDrawable(Drawable drawable) {
		this.wrappedDrawable = drawable;
		return this;
	}

	public Drawable build() {
		Drawable selector = createSelector();

		if (wrappedDrawable != null) {
			// The wrapped drawable comes first, so the selector is drawn on top of it.
			Drawable[] layers = new Drawable[]{wrappedDrawable, selector};
			return new LayerDrawable(layers);
		}
		else {
			return selector;
		}
	}

	private Drawable createSelector() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return createRippleDrawable(selectorColor);
		}
		else {
			return createStateListDrawable(selectorColor, opacity);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private Drawable createRippleDrawable(int selectorColor) {
		// With a null mask the ripple is bounded by its content, here the wrapped drawable; with
		// nothing wrapped the ripple has no bounds.
		return new RippleDrawable(ColorStateList.valueOf(selectorColor), this.wrappedDrawable, null);
	}

	private Drawable createStateListDrawable(int selectorColor, float opacity) {
		// Opacity replaces the color's alpha, e.g. 0.60 gives alpha 153; no other state is added,
		// so nothing is drawn when the view is not pressed.
		selectorColor = ColorHelper.colorWithAlpha(selectorColor, opacity);
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[]{ android.R.attr.state_pressed }, new ColorDrawable(selectorColor));
		return stateListDrawable;
	}
}
