package com.evsanor.pressreader.android.reading.nativeflow.views.adapters;

import static org.junit.Assert.assertEquals;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The bookmark dialog's list: a header, the reader's own collections, then a "shared" label and the
 * collections shared with the reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookmarkCollectionsAdapterTest {

    @Test
    public void deletingAnOwnCollectionKeepsTheSharedLabelAboveTheSharedOnes() {
        Collection recipes = Collection.createCollection("c1", "Recettes");
        Collection shared = Collection.parse(JsonParser.parseString("{\"id\":\"s1\",\"name\":\"Club\",\"type\":3}").getAsJsonObject());
        BookmarkCollectionsAdapter adapter = new BookmarkCollectionsAdapter(new ArrayList<>(Arrays.asList(
                Collection.ALL(), recipes, Collection.createCollection("c2", "Voyages"), shared)));
        // Rows: 0 header, 1 All, 2 Recettes, 3 Voyages, 4 the shared label, 5 Club.
        int label = adapter.getItemViewType(4);

        adapter.onItemRemoved(recipes);

        assertEquals(5, adapter.getItemCount());
        assertEquals(label, adapter.getItemViewType(3));
        assertEquals(4, shared.getPosition());
    }
}
