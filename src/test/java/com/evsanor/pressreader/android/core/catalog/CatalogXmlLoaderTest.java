/*
 * Serves catalog answers from a LocalServer rule and checks what CatalogXmlLoader writes into the
 * catalog tables for service 7. It expects two newspapers, the featured and free flags, a country
 * link and one supplement row. A second test deletes a catalog while it is updating and polls
 * until the update has ended and service 7's newspapers are gone. The request cache is cleared
 * after each test, so a token cached by one test does not reach the next.
 */
package com.evsanor.pressreader.android.core.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evsanor.pressreader.android.LocalServer;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.trx.BaseDbAdapter;
import com.evsanor.pressreader.android.core.net.PRRequestCache;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A get-titles answer (from a local server) goes into the catalog tables, and leaves them with the
 * catalog's delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CatalogXmlLoaderTest {

    /**
     * Two titles: P1 is free and linked to Canada, and p2 is featured, since FeaturedTitles names
     * it, and carries parent-cid p1. The test expects "P1" to come back as "p1", and p2's parent
     * link to give the one supplement row.
     */
    private static final String GET_TITLES = "<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'><response id='0'>"
            + "<FeaturedTitles>p2</FeaturedTitles>"
            + "<newspaper cid='P1' title='Paper One' language='English' language-iso='en' schedule='0' is-free='1'>"
            + "<countries><country ISOCode='ca' name='Canada'/></countries>"
            + "</newspaper>"
            + "<newspaper cid='p2' title='Paper Two' language='French' language-iso='fr' parent-cid='p1' type='1'/>"
            + "</response></nd>";

    /**
     * An empty cids list: no newer issues to report.
     */
    private static final String LATEST_ISSUES = "<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'><response id='0'>"
            + "<cids/></response></nd>";

    @Rule
    public final LocalServer server = new LocalServer(CatalogXmlLoaderTest::answer);

    /** Answers a catalog update: the titles, no newer issues and no recent reads. */
    private static void answer(HttpExchange exchange) throws IOException {
        // Answers by the request path first: the latest-reads request gets an empty JSON array.
        // After that it goes by the body: one naming get-latest-issue-info gets LATEST_ISSUES, and
        // anything else gets the titles.
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        LocalServer.send(exchange, 200, exchange.getRequestURI().getPath().contains("getlatestreadissues") ? "[]"
                : request.contains("get-latest-issue-info") ? LATEST_ISSUES : GET_TITLES);
    }

    @After
    public void tearDown() {
        // The second test adds a token to this cache, so it is emptied after every test.
        PRRequestCache.clearCache();
    }

    @Test
    public void getTitlesFillsTheCatalog() {
        // Service id 7 matches the service_id used in the table queries below.
        List<Newspaper> loaded = new CatalogXmlLoader(new Catalog(server.service(7, "ACT-1"))).load().blockingGet();

        assertEquals(2, loaded.size());
        // The cid "P1" from the XML comes back as "p1", and as the first of the two newspapers.
        assertEquals("p1", loaded.get(0).getCid());
        assertEquals(2, BaseDbAdapter.getCount("newspapers", "service_id=?", new String[]{"7"}));
        assertEquals(1, BaseDbAdapter.getCount("newspapers", "service_id=? AND cid=? AND title_is_featured=1", new String[]{"7", "p2"}));
        assertEquals(1, BaseDbAdapter.getCount("newspapers", "service_id=? AND cid=? AND title_is_free=1", new String[]{"7", "p1"}));
        assertEquals(1, BaseDbAdapter.getCount("newspapers_to_countries", "newspaper_cid=? AND country_iso_code=?", new String[]{"p1", "ca"}));
        // One supplement row, which the test ties to p2's parent cid.
        assertEquals(1, BaseDbAdapter.getCount("newspaper_supplement", null, null));
    }

    @Test
    public void aDeleteDuringAnUpdateIsDoneWhenTheUpdateEnds() throws InterruptedException {
        Service service = server.service(7, "ACT-1");
        service.setOnlineViewUrl(server.url("/"));
        // With the online view URL pointing at the local server and a token cached under "ACT-1"
        // for another minute, the test expects the new Catalog to begin updating at once.
        PRRequestCache.CACHE.add("ACT-1", System.currentTimeMillis() + 60_000, "token-1");
        Catalog catalog = new Catalog(service);
        assertTrue(catalog.isUpdating());

        // The delete is called while the update is running; the test expects it to take effect
        // once the update ends.
        catalog.delete();
        // Polls at most 200 times, 50 ms apart (about 10 s), and stops early once the update has
        // ended and no newspapers remain for service 7.
        for (int i = 0; i < 200 && (catalog.isUpdating() || BaseDbAdapter.getCount("newspapers", "service_id=?", new String[]{"7"}) > 0); i++) {
            Thread.sleep(50);
        }

        assertFalse(catalog.isUpdating());
        assertEquals(0, BaseDbAdapter.getCount("newspapers", "service_id=?", new String[]{"7"}));
    }
}
