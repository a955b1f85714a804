/*
 * Pairs a Catalog with a list of Newspaper items, both stored as given at construction; the
 * catalog field is final and the list field is not, but no setter changes either.
 */
package com.evsanor.pressreader.android.core.events;

import com.evsanor.pressreader.android.core.catalog.Catalog;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.util.List;

public class CatalogReady {
    private final Catalog mCatalog;
    private List<Newspaper> mItems;

    public CatalogReady(Catalog catalog, List<Newspaper> items) {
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
