/*
 * Carries the one Catalog passed to the constructor, held in a final field and read through
 * getCatalog.
 */
package com.evsanor.pressreader.android.core.events;

import com.evsanor.pressreader.android.core.catalog.Catalog;

public class CatalogRemoved {
    private final Catalog mCatalog;

    public CatalogRemoved(Catalog catalog) {
        this.mCatalog = catalog;
    }

    public Catalog getCatalog() {
        return mCatalog;
    }
}
