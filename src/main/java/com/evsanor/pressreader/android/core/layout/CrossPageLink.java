/*
 * Links a rectangle in an article to a page by number, resolved through the article's layout on
 * demand.
 */
package com.evsanor.pressreader.android.core.layout;

public class CrossPageLink {
	
	private final Article mArticle;
	private final int mPageNumber;
	private LayoutRect mRect;

	public CrossPageLink(final Article article, int pageNumber) {
		mArticle = article;
		mPageNumber  = pageNumber;
	}

	public void setRect(LayoutRect rect) {
		mRect = rect;
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	public LayoutRect getRect() {
		return mRect;
	}
	
	public Page getPage() {
		if (mArticle == null) {
			return null;
		}
		// Page numbers are 1-based, so page 1 maps to index 0. The number must therefore lie
		// between 1 and the page count.
		return mArticle.getLayout().getPages().get(mPageNumber-1);
	}
}
