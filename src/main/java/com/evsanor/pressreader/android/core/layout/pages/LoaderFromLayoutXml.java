/*
 * Wires SAX listeners onto a page element so that, during a parse run elsewhere, each page element
 * becomes a Page with its links, articles and, unless cached, media content. The constructor sets
 * up child loaders for link, mediaRegions/mediaRegion and article elements before any parsing. The
 * start listener creates the current page from its attributes and hands it to the article loader;
 * the end listener pulls each child loader's results into the page, resets those loaders for the
 * next page and appends the page to mPages. Callers read getPages and getMediaContent once parsing
 * ends.
 */
package com.evsanor.pressreader.android.core.layout.pages;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.layout.IssueLayout;
import com.evsanor.pressreader.android.core.layout.LayoutRect;
import com.evsanor.pressreader.android.core.layout.Link;
import com.evsanor.pressreader.android.core.layout.MediaContent;
import com.evsanor.pressreader.android.core.layout.Page;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;

public class LoaderFromLayoutXml {
	private List<Page> mPages = null;
	private List<MediaContent> mMediaContentList = null;
	/**
	 * The page being parsed, shared by the start and end listeners and replaced at each page
	 * start.
	 */
	private Page page;

	/**
	 * Clears only the page list; collected media content is kept.
	 */
	public void reset() {
		mPages = null;
	}

	public List<Page> getPages() {
		return mPages;
	}

	public List<MediaContent> getMediaContent() {
		return mMediaContentList;
	}

	public LoaderFromLayoutXml(final IssueLayout issueLayout, Element pageElement, final boolean mediaContentCached) {
		final Link.Loader links = new Link.Loader(pageElement.getChild("link"));

		// A wrapper holds the media loader so the anonymous end listener can reach a value
		// assigned inside the try block.
		final NDWrapper<MediaContent.Loader> mediaRegions = new NDWrapper<MediaContent.Loader>();
		// With media content already cached, no media loader is built and the end listener skips
		// all media handling.
		if (!mediaContentCached) {
			try {
				mediaRegions.value = new MediaContent.Loader(issueLayout.getLayoutFile(),
						pageElement.getChild("mediaRegions").getChild("mediaRegion"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		final com.evsanor.pressreader.android.core.layout.article.LoaderFromLayoutXml articles = new com.evsanor.pressreader.android.core.layout.article.LoaderFromLayoutXml(issueLayout, pageElement.getChild("article"));

		links.load();
		pageElement.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				page = new Page();
				page.mIssueLayout = issueLayout;
				page.mNumber = Integer.parseInt(attributes.getValue("number"));
				page.mName = attributes.getValue("name");
				page.mSection = attributes.getValue("section");
				// The rect attribute is passed whole to LayoutRect.create, unlike the JSON and
				// license loaders that build "0 0 W H" themselves.
				page.mRect = LayoutRect.create(attributes.getValue("rect"));
				String[] zoomScales = attributes.getValue("zoom_scales").split(",");
				page.mZoomScales = new int[zoomScales.length];
				for (int i = 0; i < zoomScales.length; i++)
					page.mZoomScales[i] = Integer.parseInt(zoomScales[i]);

                // The article loader gets the new page before the page's child article elements
                // are parsed.
                articles.setPage(page);
			}
		});
		pageElement.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// Links are copied into a new list before the loader is reset, so resetting it
				// does not empty this page's list.
				page.mLinks = new ArrayList<Link>(links.getLinks());
				links.reset();

				// The page keeps the loader's content list, and the same items are also added to
				// mMediaContentList, each tagged with this page's number.
				if (!mediaContentCached && mediaRegions.value.hasContent()) {
					page.mMediaContent = mediaRegions.value.getContent();
					if (mMediaContentList == null) {
						mMediaContentList = new LinkedList<MediaContent>();
					}
					for (MediaContent content : mediaRegions.value.getContent()) {
						content.setPageNumber(page.getNumber());
						mMediaContentList.add(content);
					}
					mediaRegions.value.reset();
				}

				page.mArticles = articles.getArticles();
				articles.reset();

				// The list is created at the first page end, so getPages returns null until a page
				// has been parsed or after reset.
				if (mPages == null)
					mPages = new ArrayList<Page>();
				mPages.add(page);
			}
		});
	}
}
