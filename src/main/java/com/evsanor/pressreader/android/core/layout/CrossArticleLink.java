/*
 * Links a rectangle in an article to another article by UUID. The target is resolved through the
 * source article's layout when requested, and the rectangle is set after construction.
 */
package com.evsanor.pressreader.android.core.layout;

import java.util.UUID;

public class CrossArticleLink {
	
	private final Article mArticle;
	private final UUID mArticleId;
	private LayoutRect mRect;

	public CrossArticleLink(final Article article, final UUID articleId) {
		mArticle = article;
		mArticleId  = articleId;
	}

	public void setRect(LayoutRect rect) {
		mRect = rect;
	}
	
	public UUID getArticleUid() {
		return mArticleId;
	}

	public LayoutRect getRect() {
		return mRect;
	}
	
	public Article getArticle() {
		// Returns null without a source article. Otherwise the UUID is looked up in the layout on
		// every call, so the result follows the current layout.
		if (mArticle == null) {
			return null;
		}
		return mArticle.getLayout().getArticle(mArticleId);
	}
}
