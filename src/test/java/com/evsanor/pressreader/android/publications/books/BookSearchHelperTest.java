/*
 * Checks which search matches BookSearchHelper keeps for a page described by two locators, one per
 * chapter resource. Each match carries a table-of-contents href with a fragment and a relative
 * position. Each locator carries a bare href, a relative position and a resource size.
 */
package com.evsanor.pressreader.android.publications.books;

import static org.junit.Assert.assertEquals;

import com.evsanor.pressreader.android.core.Resource;
import com.evsanor.pressreader.android.publications.books.model.BookLink;
import com.evsanor.pressreader.android.publications.books.model.BookSearchEntity;
import com.evsanor.pressreader.android.publications.books.model.BookSearchResult;

import org.junit.Test;

import java.util.Arrays;

import io.flowpub.androidsdk.publication.Link;
import io.flowpub.androidsdk.publication.Locator;
import io.flowpub.androidsdk.publication.Location;

/**
 * The matches of a book search are highlighted on the page the reader shows, also when that page
 * runs from the end of one chapter into the next.
 */
public class BookSearchHelperTest {

    /**
     * Only the id, href and relative position vary between matches; the link title, the zeros and
     * the excerpt are the same for each.
     */
    private static BookSearchEntity match(String id, String tocHref, int relativePosition) {
        return new BookSearchEntity(id, new BookLink(new Link(tocHref, null, "Chapter", null), 0), 0,
                "the harbour at dawn", relativePosition);
    }

    /**
     * All other locator and location fields are null.
     */
    private static Locator locator(String href, int relativePosition, int resourceSize) {
        return new Locator(href, null, null, new Location(null, null, null, null, relativePosition, null),
                null, resourceSize);
    }

    @Test
    public void pageAcrossTwoChaptersHighlightsTheMatchesOnIt() {
        BookSearchResult search = new BookSearchResult("harbour", Arrays.asList(
                match("end-of-one", "text/ch01.xhtml#part2", 900),
                match("start-of-two", "text/ch02.xhtml#start", 40),
                match("later-in-two", "text/ch02.xhtml#start", 700)), 3000);

        BookSearchResult shown = new BookSearchHelper().getBookSearchResult(
                new Resource.Loaded<>(search, false),
                Arrays.asList(locator("text/ch01.xhtml", 800, 1000), locator("text/ch02.xhtml", 120, 1500)));

        // The kept ids show the page counted as ch01 from 800 on and ch02 up to 120. So 900 in
        // ch01 and 40 in ch02 are shown, 700 in ch02 is not, and the href fragments do not stop a
        // match from pairing with its chapter.
        assertEquals(2, shown.getResult().size());
        assertEquals("end-of-one", shown.getResult().get(0).getId());
        assertEquals("start-of-two", shown.getResult().get(1).getId());
    }
}
