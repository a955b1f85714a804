/*
 * Collects the expunges of a license XML for one library item and then replaces that item's stored
 * expunges in the database. A Page start records the page number, each nested Expunge start builds
 * an Expunge from its attributes for that page, and each Rect inside it adds a rect. When the root
 * element ends, the collected list is written only if it is not empty. Two holders carry the
 * current page and the current expunge between callbacks, because the anonymous listeners can
 * capture only final locals.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.layout.LayoutRect;
import com.evsanor.pressreader.android.core.layout.expunges.trx.ExpungeDbAdapter;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class LoaderFromLicenseXml {

    /**
     * Every expunge parsed so far, across all pages; the list is never cleared, so it grows for as
     * long as this loader is used.
     */
    private List<Expunge> mPages = new ArrayList<Expunge>();

    public LoaderFromLicenseXml(final MyLibraryItem item, final String ns, final Element rootElement) {
        rootElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // With no expunges parsed, the database is left alone and the item's stored
                // expunges stay.
                if (!mPages.isEmpty()) {
                    // firstly, remove existing records from Database.
                    ExpungeDbAdapter.delete(item);

                    // then pass new expunges to be stored.
                    ExpungeDbAdapter.insert(mPages);
                }
            }
        });

        // create wrappers
        final NDWrapper<Integer> currentPage = new NDWrapper<Integer>();
        // The holder's value field is reassigned in each Expunge start, and the Rect listener
        // reads it to find the expunge its rect belongs to.
        final NDWrapper<Expunge> currentExpunge = new NDWrapper<Expunge>();

        final Element pageSection = rootElement.getChild(ns, "Page");
        pageSection.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Kept until the next Page starts, so every Expunge nested in this page gets this
                // number.
                currentPage.value = Integer.valueOf(attributes.getValue("PageNumber"));
            }
        });

        final Element expungeSection = pageSection.getChild(ns, "Expunge");
        expungeSection.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                Expunge expunge = new Expunge();
                currentExpunge.value = expunge;
                expunge.mMyLibraryItemId = item.getId();
                expunge.mPageNumber = currentPage.value;

                expunge.mLabel = attributes.getValue("Label");
                expunge.mOrientation = Integer.parseInt(attributes.getValue("LabelOrientation"));
                expunge.mFontName = attributes.getValue("FontName");
                expunge.mFontSize = Integer.parseInt(attributes.getValue("FontSize"));
                // Colors arrive as decimal RGB and are ORed with 0xFF000000 to make them opaque,
                // e.g. "16711680" (0xFF0000) gives 0xFFFF0000.
                expunge.mFontColor = 0xFF000000 | Integer.parseInt(attributes.getValue("FontColor"));
                // The enum constants are looked up by their exact names, such as "Solid" or
                // "Thick".
                expunge.mBorderStyle = Expunge.BorderStyle.valueOf(attributes.getValue("BorderStyle"));
                expunge.mBorderThickness = Expunge.BorderThickness.valueOf(attributes.getValue("BorderThickness"));
                expunge.mBorderColor = 0xFF000000 | Integer.parseInt(attributes.getValue("BorderColor"));
                expunge.mFillColor = 0xFF000000 | Integer.parseInt(attributes.getValue("FillColor"));


                mPages.add(expunge);
            }
        });
        expungeSection.getChild(ns, "Rect").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentExpunge.value.mRects.add(LayoutRect.create(body));
            }
        });

    }

    /**
     * Counts the expunges parsed on all pages.
     */
    public int getCount() {
        return mPages.size();
    }

    public List<Expunge> getPages() {
        return mPages;
    }
}
