/*
 * Builds the list from a JSON array, optionally dropping the all collection, and sorts it with the
 * presenter's collection comparator; the profile id defaults to an empty string and is set
 * separately.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.nativeflow.views.presenter.CollectionsPresenter;

/**
 * Contains list of Collections and additional field with profile id.
 */
public class Collections extends PartialCollection<Collection> {

    private String profileId = "";

    public Collections(int totalCount, int fetchedCount) {
        super(totalCount, fetchedCount);
    }

    public Collections(java.util.Collection<Collection> collections) {
        super(collections.size(), collections.size());
        addAll(collections);
    }

    public static Collections parse(JsonArray json, boolean excludeAll) {
        // Both counts come from the array size before skipping, so with excludeAll they can exceed
        // the number of items added; a null array gives an empty list with counts of zero.
        final Collections collections = new Collections(json != null ? json.size() : 0, json != null ? json.size() : 0);
        if (json != null) {
            for (JsonElement collectionEl : json) {
                final Collection collection = Collection.parse(collectionEl.getAsJsonObject());
                if (excludeAll && collection.isAllCollection()) {
                    continue;
                }
                collections.add(collection);
            }
        }

        // Sorting runs after filtering and on every call, including an empty result.
        java.util.Collections.sort(collections, new CollectionsPresenter.CollectionComparator());
        return collections;
    }

    /**
     * @return id of profile which contains these collections.
     */
    public String getProfileId() {
        return profileId;
    }

    /**
     * Sets id of profile which contains these collections.
     */
    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }
}
