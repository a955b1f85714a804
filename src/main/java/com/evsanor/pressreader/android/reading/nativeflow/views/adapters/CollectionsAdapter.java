package com.evsanor.pressreader.android.reading.nativeflow.views.adapters;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.List;

/**
 * The list of a profile's collections to open one (no page set, no pages view).
 */
public class CollectionsAdapter extends BookmarkCollectionsAdapter {

    public CollectionsAdapter(List<Collection> collections) {
        super(collections, null, null, null, false);
    }
}
