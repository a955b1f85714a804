/*
 * Builds Article objects from the article elements of an issue layout XML by registering
 * android.sax listeners on the article element and its children. When an article starts, a new
 * Article is created, numbered and linked to the layout, the current page and the issue, then
 * registered with the layout at once. Child listeners then write text, rects and cross links into
 * that same open article. When the article ends, the text blocks and images collected by the child
 * loaders are moved onto it and it is appended to the list. setPage must be called before a page's
 * articles are parsed, and reset must be called between loads.
 */
package com.evsanor.pressreader.android.core.layout.article;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.CrossArticleLink;
import com.evsanor.pressreader.android.core.layout.CrossPageLink;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.layout.IssueLayout;
import com.evsanor.pressreader.android.core.layout.LayoutRect;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.TextBlock;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.xml.sax.Attributes;

public class LoaderFromLayoutXml {
	/**
	 * Articles in the order they end; stays null until the first article ends after construction
	 * or reset, so getArticles can return null.
	 */
	private List<Article> mArticles = null;
	/**
	 * The article currently open: every child listener writes into it, so it refers to the right
	 * article only from its start until the next article starts.
	 */
	private Article mArticle;
	private Page mPage;
	/**
	 * Running index that keeps counting across pages until reset, e.g. the third article parsed
	 * since reset gets 2.
	 */
	private int mIdx = 0;

	public LoaderFromLayoutXml(final IssueLayout issueLayout, final Element rootElement) {
		final TextBlock.Loader titleLoader = new TextBlock.Loader(rootElement.getChild("title"));
		final TextBlock.Loader subtitleLoader = new TextBlock.Loader(rootElement.getChild("subtitle"));
		final TextBlock.Loader copyrightLoader = new TextBlock.Loader(rootElement.getChild("copyright"));
		final TextBlock.Loader bylineLoader = new TextBlock.Loader(rootElement.getChild("byline"));
		final TextBlock.Loader subsectionLoader = new TextBlock.Loader(rootElement.getChild("subsection"));
		final TextBlock.Loader annotationLoader = new TextBlock.Loader(rootElement.getChild("annotation"));
		final Image.Loader imagesLoader = new Image.Loader(rootElement.getChild("image"));

		rootElement.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				mArticle = new Article();
				mArticle.mIdx = mIdx++;
				mArticle.mIssueLayout = issueLayout;
				mArticle.mPage = mPage;
				mArticle.mArticleUId = attributes.getValue("AID");
				mArticle.mRegionId = attributes.getValue("region-id");
				mArticle.mLongArticleId = attributes.getValue("article-key");
				mArticle.mIssue = issueLayout.getMyLibraryItem().getIssue();
				// Reads the section of mPage, so a page must already be set through setPage when
				// the first article element starts.
				mArticle.setDisplaySection(new HomeFeedSection(mPage.mSection));

				String rateStr = attributes.getValue("article-rate");
				// A missing or empty rate is skipped and the field keeps its default; the Canada
				// locale reads a dot as the decimal mark, so "1.25" gives 1.25, and a parse error
				// is only printed.
				if (rateStr != null && rateStr.length() > 0) {
					try {
						mArticle.mRate = NumberFormat.getInstance(Locale.CANADA).parse(rateStr).doubleValue();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The layout gets the article before its text, rects, links and images are parsed;
				// later listeners complete this same object.
				issueLayout.addArticle(mArticle);

				// The image loader is pointed at this article before any image child arrives.
				imagesLoader.setArticle(mArticle);
			}
		});
		rootElement.getChild("text").setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				mArticle.mTextFileName = attributes.getValue("file");
			}
		});
		rootElement.getChild("rect").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Rect text that LayoutRect.create turns into null is skipped, so only parsed
				// rects reach mRects.
				final LayoutRect layoutRect = LayoutRect.create(body);
				if (layoutRect != null) {
					mArticle.mRects.add(layoutRect);
				}
			}
		});

		final Element toCrossLinkArticleSection = rootElement.getChild("toCrossLinkArticle");
		toCrossLinkArticleSection.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				// The link target is the AID attribute read as a UUID; the nested rect listener
				// below fills in the link's rect afterwards, so it relies on this start having
				// run.
				mArticle.mArticleLinkTo = new CrossArticleLink(mArticle, UUID.fromString(attributes.getValue("AID")));
			}
		});
		toCrossLinkArticleSection.getChild("rect").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				final LayoutRect layoutRect = LayoutRect.create(body);
				if (layoutRect != null)
					mArticle.mArticleLinkTo.setRect(layoutRect);
			}
		});

		final Element fromCrossLinkArticleSection = rootElement.getChild("fromCrossLinkArticle");
		fromCrossLinkArticleSection.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				mArticle.mArticleLinkFrom = new CrossArticleLink(mArticle, UUID.fromString(attributes.getValue("AID")));
			}
		});
		fromCrossLinkArticleSection.getChild("rect").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				final LayoutRect layoutRect = LayoutRect.create(body);
				if (layoutRect != null)
					mArticle.mArticleLinkFrom.setRect(layoutRect);
			}
		});

		final Element toCrossLinkPageSection = rootElement.getChild("toCrossLinkPage");
		toCrossLinkPageSection.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				// PageNo is read as a decimal int, e.g. "12" links to page 12.
				mArticle.mPageLinkTo = new CrossPageLink(mArticle, Integer.parseInt(attributes.getValue("PageNo")));
			}
		});
		toCrossLinkPageSection.getChild("rect").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				final LayoutRect layoutRect = LayoutRect.create(body);
				if (layoutRect != null)
					mArticle.mPageLinkTo.setRect(layoutRect);
			}
		});

		rootElement.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// Each child loader gives up what it gathered for this article and is reset right
				// away, so the next article starts with empty blocks.
				mArticle.mTitle = titleLoader.getTextBlock();
				titleLoader.reset();

				mArticle.mSubtitle = subtitleLoader.getTextBlock();
				subtitleLoader.reset();

				mArticle.mCopyright = copyrightLoader.getTextBlock();
				copyrightLoader.reset();

				mArticle.mByline = bylineLoader.getTextBlock();
				bylineLoader.reset();

				mArticle.mSubsection = subsectionLoader.getTextBlock();
				subsectionLoader.reset();

				mArticle.mAnnotation = annotationLoader.getTextBlock();
				annotationLoader.reset();

				mArticle.mImages = imagesLoader.getImages();
				imagesLoader.reset();

				if (mArticles == null) {
					mArticles = new ArrayList<Article>();
				}

				// A missing title becomes an empty TextBlock, so mTitle is never null once the
				// article has ended.
				if (mArticle.mTitle == null) {
					mArticle.mTitle = new TextBlock();
				}

				// The language is loaded from the database only while the library item lacks it;
				// the current and the original language then get the same value.
				if (issueLayout.getMyLibraryItem().getLanguageIso() == null)
					issueLayout.getMyLibraryItem().updateLanguageIsoFromDb();

				mArticle.mLanguageIso = issueLayout.getMyLibraryItem().getLanguageIso();
				mArticle.mOriginalLanguageIso = issueLayout.getMyLibraryItem().getLanguageIso();
				
				mArticles.add(mArticle);
			}
		});
	}

	public void setPage(Page page) {
		mPage = page;
	}

	/**
	 * Clears the list and restarts numbering for the next load; mPage and mArticle keep their
	 * values.
	 */
	public void reset() {
		mArticles = null;
		mIdx = 0;
	}

	/**
	 * Returns the list itself, not a copy, or null when no article has ended since construction or
	 * reset.
	 */
	public List<Article> getArticles() {
		return mArticles;
	}
}
