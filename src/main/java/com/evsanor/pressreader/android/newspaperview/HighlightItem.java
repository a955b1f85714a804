/*
 * Draws and hit-tests one highlighted region of a page, which is an article title, a link, a
 * search match or a media item, chosen by the type given at construction. Paints, drawables and
 * paddings are static, loaded once from resources through the ServiceLocator context and shared by
 * every item. The public draw maps the page-space rect into screen space and hands it to a
 * per-type draw, which pads and clamps it in place before painting. Equality and hashing use only
 * the rect.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.MediaContent;
import com.evsanor.pressreader.android.di.ServiceLocator;

public class HighlightItem implements PageDisplayActiveRegion{
	private RectF mRect;
	private Object mActiveObject;
	/**
	 * One of the TYPE_ constants; it picks the branch taken in draw(Canvas, RectF, float, float).
	 */
	private final int mType;
	
	public static final int TYPE_ARTICLE = 0;
	public static final int TYPE_LINK = 1;
	public static final int TYPE_SEARCH = 2;
	public static final int TYPE_MEDIA_CONTENT = 3;
	
	/**
	 * These statics are shared by all items, so the stroke width and alpha that draw sets on them
	 * carry over to the next item drawn.
	 */
	private final static Paint mPaintLink = new Paint();
	private final static Paint mPaintFrame = new Paint();
	private final static Rect mTitleDrawablePadding = new Rect();
	private final static Rect mSearchHighlightePadding = new Rect();
	
	static {
		int color = ServiceLocator.getInstance().getContext().getResources().getColor(R.color.pressreader_main_green);
		mPaintLink.setColor(ServiceLocator.getInstance().getContext().getResources().getColor(R.color.highlight_link));
		mPaintFrame.setColor(color);
		mPaintFrame.setStrokeWidth(GlobalConfiguration.getDimensionSize(2));
	}

	public HighlightItem(RectF rect, int type, Object activeObject){
		mRect=rect;
		mType=type;
		mActiveObject = activeObject;
	}
	
	/**
	 * Leaves mRect and mActiveObject null, so getRect and getActiveObject return null for such
	 * items.
	 */
	public HighlightItem(int type){
		mType=type;
	}

	@Override
	public RectF getRect() {
		return mRect;
	}
	
	private final static GradientDrawable mTitleDrawable;
	private final static NinePatchDrawable mSearchHighlight;
	static{
		int color = ServiceLocator.getInstance().getContext().getResources().getColor(R.color.pressreader_main_green);
		
		mTitleDrawable = (GradientDrawable) ServiceLocator.getInstance().getContext().getResources().getDrawable(R.drawable.highlight_drawable);
		// The mask keeps the colour's RGB and limits its alpha byte to at most 0x17, which gives a
		// faint tint.
		mTitleDrawable.setColor(0x17ffffff & color);
		// The drawable's padding is read once here and used in draw to grow each highlight
		// outward.
		mTitleDrawable.getPadding(mTitleDrawablePadding);
		
		mSearchHighlight = (NinePatchDrawable) ServiceLocator.getInstance().getContext().getResources().getDrawable(R.drawable.shadow_search);
		mSearchHighlight.getPadding(mSearchHighlightePadding);
	}

	@Override
	public RectF draw(Canvas canvas, float x, float y, float scale, float baseScale, boolean isSelected, float alpha) {
		// Page coordinates are scaled, then shifted by the view offset; e.g. left 10 at scale 2
		// with x 5 becomes 25.
		RectF offsetRect = new RectF(mRect.left * scale + x, mRect.top * scale + y, x + mRect.right * scale, y + mRect.bottom * scale);
		// For link, article and search types the helper changes offsetRect in place, so the
		// selection outline and the returned rect use the padded and clamped bounds.
		draw(canvas, offsetRect, scale, alpha);
		if(isSelected)
			canvas.drawRect(offsetRect, sSelectedPaint);
		return offsetRect;
	}

	public void draw(Canvas canvas, RectF rect, float scale, float alpha){
		if(mType == TYPE_LINK) {
			// A link rect is clamped to the canvas plus a margin of 3 * scale; at scale 2 a left
			// of -50 becomes -6.
			float lineBoxWidth = 3 * scale;
			if (rect.left < -lineBoxWidth)
				rect.left = -lineBoxWidth;
			if (rect.top < -lineBoxWidth)
				rect.top = -lineBoxWidth;
			if (rect.right > canvas.getWidth() + lineBoxWidth)
				rect.right = canvas.getWidth() + lineBoxWidth;
			if (rect.bottom > canvas.getHeight() + lineBoxWidth)
				rect.bottom = canvas.getHeight() + lineBoxWidth;
            // A rect that clamping leaves empty is skipped.
            if (rect.width() <= 0 || rect.height() <= 0)
                return;
			Paint paint = mPaintLink;
			paint.setStrokeWidth(1 * scale);
			// A link is drawn as an underline along the rect's bottom edge, with a stroke that
			// grows with scale.
			canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, paint);
		}else if(mType == TYPE_MEDIA_CONTENT){
			MediaContent media = (MediaContent)mActiveObject;
			// Media content draws its own highlight; it is passed the search drawable's padding.
			media.drawHighlight(canvas, null, scale, rect, mSearchHighlightePadding);
		}else{
			Drawable drawable;
			Rect padding;
			// Any type that is not link, media or search, TYPE_ARTICLE included, uses the title
			// drawable.
			if(mType != TYPE_SEARCH){
				drawable = mTitleDrawable;
				padding = mTitleDrawablePadding;
			}else{
				drawable = mSearchHighlight;
				padding = mSearchHighlightePadding;
			}
			
			// The rect is grown by the drawable's padding so the highlighted content sits inside
			// the drawable's frame.
			rect.left -= padding.left;
			rect.right += padding.right;
			rect.top -= padding.top;
			rect.bottom += padding.bottom;

			// Clamping lets at most one padding width reach past each canvas edge.
			if (rect.left < -padding.left)
				rect.left = -padding.left;
			if (rect.top < -padding.top)
				rect.top = -padding.top;
			if (rect.right > canvas.getWidth() + padding.right)
				rect.right = canvas.getWidth() + padding.right;
			if (rect.bottom > canvas.getHeight() + padding.bottom)
				rect.bottom = canvas.getHeight() + padding.bottom;

            if (rect.width() <= 0 || rect.height() <= 0)
                return;

			// Alpha in 0..1 maps to 0..255; e.g. 0.5 gives 127.
			drawable.setAlpha((int) (255 * alpha));
			drawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
			drawable.draw(canvas);
			drawFrame(canvas, rect, alpha);
		}
	}
	
	/**
	 * Animates the frame. f grows from 0 to 1 as alpha goes from 0 to 0.5, and the paint alpha
	 * stays 255 up to alpha 0.5, then falls to 0 at alpha 1. With alpha 0.75, f is 1 and a is 127.
	 * At alpha 1 or above nothing is drawn.
	 */
	private void drawFrame(Canvas canvas, RectF rect, float alpha){
		float f = Math.min(alpha, 0.5f) * 2;
		int a = 255; 
		if(alpha > 0.5){
			a = (int)(255 - ((2 * alpha - 1) * 255));
		}
		Paint paint = mPaintFrame;
		if(alpha < 1){
			paint.setAlpha(a);
			
			// Each edge line starts at a corner and runs a fraction f along its side, so the four
			// lines grow around the rect in turn.
			canvas.drawLine(rect.left, rect.bottom, rect.left, rect.bottom - (rect.bottom - rect.top) * f, paint);
			canvas.drawLine(rect.right, rect.bottom, rect.right - (rect.right - rect.left) * f, rect.bottom, paint);
			canvas.drawLine(rect.right, rect.top, rect.right, rect.top + (rect.bottom - rect.top) * f, paint);
			canvas.drawLine(rect.left, rect.top, rect.left + (rect.right - rect.left) * f, rect.top, paint);
		}
	}

	@Override
	public boolean intersects(RectF rect, float scale) {
		// Compares in scaled page space with no view offset. RectF.intersect changes only the
		// temporary rect and reports whether the two overlap.
		return new RectF(mRect.left * scale, mRect.top * scale, mRect.right * scale, mRect.bottom * scale).intersect(rect);
	}
	
	@Override
	public boolean intersects(float x, float y, float scale) {
		// The inequalities are strict, so a point on an edge is not a hit.
		return x > mRect.left * scale && x < mRect.right * scale && y > mRect.top * scale && y < mRect.bottom * scale;
	}
	
	@Override
	public Object getActiveObject() {
		return mActiveObject;
	}
	
	@Override
	public boolean equals(Object o) {
		// Two items with equal rects are equal whatever their type or active object; hashCode
		// agrees with this.
		return o instanceof HighlightItem ? ((HighlightItem) o).mRect.equals(mRect) : super.equals(o);
	}
	
	@Override
	public int hashCode() {
		return mRect.hashCode();
	}

	public int getType() {
		return mType;
	}
	
	/**
	 * Selection outline: opaque grey with a fixed 3-pixel stroke that does not scale.
	 */
	private static final Paint sSelectedPaint = new Paint();
	
	static{
		sSelectedPaint.setColor(0xff888888);
		sSelectedPaint.setStyle(Paint.Style.STROKE);
		sSelectedPaint.setStrokeWidth(3);
	}
}
