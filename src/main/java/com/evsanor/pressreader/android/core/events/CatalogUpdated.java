/*
 * Pairs a Catalog with a list of Newspaper items, stored as given at construction; it has the same
 * shape as CatalogReady, and receivers tell the two apart by event type.
 */
package com.evsanor.pressreader.android.core.events;

import com.evsanor.pressreader.android.core.catalog.Catalog;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.util.List;

public class CatalogUpdated {
    private final Catalog mCatalog;
    private List<Newspaper> mItems;

    public CatalogUpdated(Catalog catalog, List<Newspaper> items) {
        this.mCatalog = catalog;
        this.mItems = items;
    }

    public Catalog getCatalog() {
        return mCatalog;
    }

    public List<Newspaper> getItems() {
        return mItems;
    }

}
