package com.evsanor.pressreader.android.publications.model;

import static org.junit.Assert.assertEquals;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import org.junit.Test;

import java.util.List;

/**
 * The catalog hub is laid out from its section config: each section's kind, layout and order are
 * read from JSON, and a section's order becomes the order its publications are sorted in.
 */
public class PubHubConfigurationTest {

    @Test
    public void sectionsAreReadWithTheirKindLayoutAndOrder() {
        List<Section> sections = PubHubConfiguration.Companion.parse(
                "[{\"type\":\"TopNewspapers\",\"mode\":\"Grid\",\"sort\":\"Alpha\"},{\"type\":\"Books\"}]").getItems();

        assertEquals(2, sections.size());
        assertEquals(Type.TopNewspapers, sections.get(0).getType());
        assertEquals(Mode.Grid, sections.get(0).getMode());
        assertEquals(NewspaperFilter.SortType.Title, SortKt.toNewspaperFilterSortType(sections.get(0).getSort()));
        // Keys left out keep the defaults: a list sorted by rate.
        assertEquals(Mode.List, sections.get(1).getMode());
        assertEquals(NewspaperFilter.SortType.Rate, SortKt.toNewspaperFilterSortType(sections.get(1).getSort()));
    }
}
