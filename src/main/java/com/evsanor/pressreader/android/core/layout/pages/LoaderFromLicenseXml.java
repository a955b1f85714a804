/*
 * Collects Page elements of a license XML in the given namespace through SAX listeners, building
 * each page from its attributes. When the root element ends, the collected pages are written to
 * the database through PageDbAdapter.insert; with no Page element nothing is written. getCount and
 * getPages report what was collected.
 */
package com.evsanor.pressreader.android.core.layout.pages;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.layout.IssueLayout;
import com.evsanor.pressreader.android.core.layout.LayoutRect;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.pages.trx.PageDbAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class LoaderFromLicenseXml {
	private List<Page> mPages;

	public LoaderFromLicenseXml(final IssueLayout issueLayout, String namespace, Element rootElement) {
		// The root end fires after every Page child has started, so the full list is inserted in
		// one call.
		rootElement.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				if (mPages != null) {
					PageDbAdapter.insert(mPages);
				}
			}
		});
		rootElement.getChild(namespace, "Page").setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				if (mPages == null)
					mPages = new ArrayList<Page>();
				Page page = new Page();
				page.mIssueLayout = issueLayout;
				page.mNumber = Integer.parseInt(attributes.getValue("PageNumber"));
				page.mName = attributes.getValue("PageName");
				page.mSection = attributes.getValue("Section");
				// W and H are inserted as given: W="800" and H="1200" yield "0 0 800 1200".
				page.mRect = LayoutRect.create("0 0 " + attributes.getValue("W") + " " + attributes.getValue("H"));

				String[] zoomScales = 	attributes.getValue("ZoomScales").split(",");
				page.mZoomScales = new int[zoomScales.length];
				for (int i = 0; i < zoomScales.length; i++)
					page.mZoomScales[i] = Integer.parseInt(zoomScales[i]);

				mPages.add(page);
			}
		});
	}

	/**
	 * Gives 0 when no Page element has been seen.
	 */
	public int getCount() {
		return mPages == null ? 0 : mPages.size();
	}

	/**
	 * Returns null, not an empty list, when no Page element has been seen.
	 */
	public List<Page> getPages() {
		return mPages;
	}
}
