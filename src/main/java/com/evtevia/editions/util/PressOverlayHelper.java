package com.evtevia.editions.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

import static android.R.attr.state_activated;
import static android.R.attr.state_focused;
import static android.R.attr.state_pressed;

public class PressOverlayHelper {

	/**
	 * Creates a transparent press overlay for any arbitrary view
	 *
	 * @param pressColor   The main color that we want the press overlay to have
	 * @return A new Drawable for use in root.setBackgroundDrawable()
	 */
	public static Drawable createPressOverlayDrawable(int pressColor) {
		// A transparent default means only the ripple shows while pressed.
		return createPressOverlayDrawable(Color.TRANSPARENT, pressColor);
	}

	/**
	 * The oval content and oval mask keep the ripple inside the circle. RippleDrawable needs API
	 * 21 or later.
	 */
	public static Drawable createCirclePressOverlayDrawable(int defaultColor, int pressColor) {
		ShapeDrawable backgroundShape = new ShapeDrawable(new OvalShape());
		backgroundShape.getPaint().setColor(defaultColor);
		Drawable pressedOverlay = backgroundShape;

		ShapeDrawable rippleMask = new ShapeDrawable(new OvalShape());
		rippleMask.getPaint().setColor(pressColor);

		ColorStateList colorStateList = ColorStateList.valueOf(pressColor);
		return new RippleDrawable(colorStateList, pressedOverlay, rippleMask);
	}

	/**
	 * Rectangular content, with the ripple bounded by a mask that has 3 px rounded corners. Needs
	 * API 21 or later.
	 */
	public static Drawable createPressOverlayDrawable(int defaultColor, int pressColor) {
		Drawable pressedOverlay = new ColorDrawable(defaultColor);
		// RoundRectShape takes eight values: an x and a y radius for each of the four corners.
		float[] outerRadii = new float[8];
		Arrays.fill(outerRadii, 3);

		RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
		ShapeDrawable rippleMask = new ShapeDrawable(roundRectShape);
		rippleMask.getPaint().setColor(pressColor);

		ColorStateList colorStateList = ColorStateList.valueOf(pressColor);
		return new RippleDrawable(colorStateList, pressedOverlay, rippleMask);
	}

	/**
	 * Creates a transparent press overlay for any arbitrary view
	 *
	 * @param defaultColor The background color that is already defined in the view via xml
	 * @param pressColor   The main color that we want the press overlay to have
	 * @return A new Drawable for use in root.setBackgroundDrawable()
	 */
	public static Drawable createCirclePressOverlayDrawablePreLollipop(int defaultColor, int pressColor) {
		// State-list fallback for API levels below 21, with no ripple.
		StateListDrawable selector = new StateListDrawable();//create new selector

		ShapeDrawable selectedShape = new ShapeDrawable(new OvalShape());
		ShapeDrawable defaultShape = new ShapeDrawable(new OvalShape());

		Paint selectedPaint = selectedShape.getPaint();
		Paint defaultPaint = defaultShape.getPaint();

		selectedPaint.setColor(pressColor);//set the color
		defaultPaint.setColor(defaultColor);//set the color

		// Pressed, focused and activated all show the press colour.
		selector.addState(new int[]{state_pressed}, selectedShape);
		selector.addState(new int[]{state_focused}, selectedShape);
		selector.addState(new int[]{state_activated}, selectedShape);

		// The empty state set matches every state and the first matching entry wins, so it must be
		// added last.
		selector.addState(new int[]{}, defaultShape);

		return selector;
	}

	/**
	 * Creates a transparent press overlay for any arbitrary view
	 *
	 * @param defaultColor The background color that is already defined in the view via xml
	 * @param pressColor   The main color that we want the press overlay to have
	 * @return A new Drawable for use in root.setBackgroundDrawable()
	 */
	public static Drawable createPressOverlayDrawablePreLollipop(int defaultColor, int pressColor) {
		StateListDrawable selector = new StateListDrawable();//create new selector

		selector.addState(new int[]{state_pressed}, new ColorDrawable(pressColor));//set selected color drawable
		selector.addState(new int[]{state_focused}, new ColorDrawable(pressColor));//same as above but we need to cover more scenarios
		selector.addState(new int[]{state_activated}, new ColorDrawable(pressColor));
		// Added last for the same reason: an empty state set would hide every entry after it.
		selector.addState(new int[]{}, new ColorDrawable(defaultColor));

		return selector;
	}
}
