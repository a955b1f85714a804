/*
 * Holds the loader row. It inflates the full loading layout when the provider has no items yet,
 * otherwise the compact one at the list's end. clean has nothing to release.
 */
package com.evsanor.pressreader.android.view.paging;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.ViewHolderCleanable;

public class PageLoadingHolder extends ViewHolderCleanable {

    public PageLoadingHolder(ViewGroup parent, boolean full) {
        super(LayoutInflater
                    .from(parent.getContext())
                    .inflate(full ? R.layout.listview_loading_full : R.layout.listview_loading, parent, false));
    }

    @Override
    public void clean() {

    }
}
