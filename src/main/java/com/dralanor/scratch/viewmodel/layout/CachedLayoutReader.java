/*
 * Reads layout XML documents by name and keeps the parsed documents in a map whose size is bounded
 * by a recency list of names. read takes the map entry, or re-parses when the entry is missing or
 * the provider reports no caching support, and then updates the recency list. The map and the list
 * change together inside the synchronized read, so they stay in step.
 */
package com.dralanor.scratch.viewmodel.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class CachedLayoutReader implements LayoutReader {
    /**
     * Once a 76th distinct name is added at the front of the list, the name at the back is dropped
     * from both the list and the map.
     */
    private static int MAX_ITEM_IN_CACHE = 75;

    private final Map<String, Document> layoutCache = new HashMap<String, Document>();
    private final ArrayList<String> requestedLayouts = new ArrayList<String>();
    private final LayoutResourceProvider resourceProvider;

    CachedLayoutReader(LayoutResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    @Override
    public synchronized Document read(String layoutName) {
        Document layoutDocument = layoutCache.get(layoutName);

        if (layoutDocument == null || !resourceProvider.supportsCaching()) {
            // For example, the name "home" is read from "/templates/home.xml".
            layoutDocument = XMLHelper.xmlStringToDocument(resourceProvider.stringFromResourceFile("/templates/" + layoutName + ".xml"));
            layoutCache.put(layoutName, layoutDocument);
        }

        // A null parse result is stored but never tracked, so the next read parses it again.
        if (layoutDocument != null) {
            cleanCacheIfNeeded(layoutName);
        }

        return layoutDocument;
    }

    private void cleanCacheIfNeeded(String layoutName) {
        int position = requestedLayouts.indexOf(layoutName);

        if (position == -1) {
            requestedLayouts.add(0, layoutName);

            if (requestedLayouts.size() > MAX_ITEM_IN_CACHE) {
                layoutCache.remove(requestedLayouts.get(requestedLayouts.size() - 1));
                requestedLayouts.remove(requestedLayouts.size() - 1);
            }
        } else if (position > MAX_ITEM_IN_CACHE / 2) {
            requestedLayouts.remove(position);
            requestedLayouts.add(0, layoutName);
        }
    }
}
