/*
 * Builds three unsaved newspapers and passes them to NewspaperFilterKt.sortedNewspapers with each
 * sort type, comparing the resulting cid order. For title order, the quotes around "Actualité" are
 * ignored, "Économie" ranks as an E, and the lowercase "le Quotidien" still comes last, giving c,
 * a, b. For rate order, 9, 5 and 1 give b, a, c.
 */
package com.evsanor.pressreader.android.core.catalog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The catalog's sort orders, as the publication repositories apply a filter's sort. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewspaperSortTest {

    private static Newspaper newspaper(String cid, String title, int rate) {
        Newspaper newspaper = new Newspaper();
        newspaper.setCid(cid);
        newspaper.setTitle(title);
        newspaper.setRate(rate);
        return newspaper;
    }

    private static List<String> cids(List<Newspaper> newspapers) {
        List<String> cids = new ArrayList<>();
        for (Newspaper newspaper : newspapers) {
            cids.add(newspaper.getCid());
        }
        return cids;
    }

    /**
     * The input order a, b, c matches none of the expected outputs, so each assertion shows that a
     * sort actually took place.
     */
    private final List<Newspaper> catalog = Arrays.asList(
            newspaper("a", "\u00c9conomie", 5), newspaper("b", "le Quotidien", 9), newspaper("c", "\"Actualit\u00e9\"", 1));

    @Test
    public void sortsByTitleIgnoringAccentsCaseAndQuotesAndByRateHighestFirst() {
        assertEquals(Arrays.asList("c", "a", "b"),
                cids(NewspaperFilterKt.sortedNewspapers(catalog, NewspaperFilter.SortType.Title, Collections.<String>emptyList())));
        assertEquals(Arrays.asList("b", "a", "c"),
                cids(NewspaperFilterKt.sortedNewspapers(catalog, NewspaperFilter.SortType.Rate, Collections.<String>emptyList())));
    }

    @Test
    public void hotSpotOrderFollowsItsCidListWithUnlistedFirst() {
        // With the cid list b, a, the unlisted c goes first, followed by b and then a in list
        // order.
        assertEquals(Arrays.asList("c", "b", "a"), cids(NewspaperFilterKt.sortedNewspapers(
                catalog, NewspaperFilter.SortType.FeaturedByHotSpotOrder, Arrays.asList("b", "a"))));
    }
}
