/*
 * Draws an article's comment-count bubble as a cached bitmap anchored to the article rectangle,
 * and exposes that bubble as a tappable page region. draw rebuilds the bitmap through the
 * inherited createBitmap when the scale or count changes or no bitmap exists yet. The point hit
 * test uses the same bounds that draw paints, so taps match what is on screen.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.view.CommentsBubble;

public class CommentsBubbleView extends CommentsBubble implements PageDisplayActiveRegion{

	public CommentsBubbleView(Article article) {
		super(article);
	}

	@Override
	public RectF draw(Canvas canvas, float x, float y, float scale, float baseScale, boolean isSelected, float alpha){
		if(mCount == 0)
			return null;

		if(mCachedScale != scale || mCachedCount != mCount || mCached == null)
			createBitmap(scale / baseScale);

		if(mCached != null && mRect != null){
			// The bubble is centred on the rect's right edge with its bottom on the rect's top;
			// e.g. right 100, scale 2 and bitmap width 40 put its left at x + 180.
			canvas.drawBitmap(mCached,
					x + mRect.right * scale - mCached.getWidth() / 2,
					y + mRect.top * scale -  mCached.getHeight(), null);
		}

		return null;
	}

	@Override
	public boolean intersects(RectF rect, float scale) {
		return new RectF(mRect.left * scale, mRect.top * scale, mRect.right * scale, mRect.bottom * scale).intersect(rect);
	}

	@Override
	public boolean intersects(float x, float y, float scale) {
		return mCached!=null && x > mRect.right * scale - mCached.getWidth() / 2 && x < mRect.right * scale + mCached.getWidth() / 2 && y > mRect.top * scale - mCached.getHeight() && y < mRect.top * scale;
	}

	@Override
	public Object getActiveObject() {
		return mArticle;
	}

	@Override
	public RectF getRect() {
		return mRect;
	}
}
