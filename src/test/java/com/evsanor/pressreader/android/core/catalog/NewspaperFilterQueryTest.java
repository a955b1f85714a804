/*
 * Checks the catalog filters against a catalog loaded from a canned get-titles answer. The local
 * server returns GET_TITLES for every request. setUp blocks until CatalogXmlLoader has stored the
 * three titles for one service, so each test starts with the rows in place. Each filter is bound
 * to that same service and run through the newspaper provider from ServiceLocator. The result is
 * compared as a set of cids, so the order of the query's results never affects an assertion.
 */
package com.evsanor.pressreader.android.core.catalog;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evsanor.pressreader.android.LocalServer;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.rx.RxBus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The catalog's filters as NewspaperDbAdapter queries them, on a catalog loaded from a local
 * get-titles answer: mode, country, category (and category with section) and keyword.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewspaperFilterQueryTest {

    /**
     * Each title has a distinct mix of fields, so every filter selects its own subset. Only f1 is
     * free, and only f2 is listed in FeaturedTitles. f1 and f3 are in Canada. f2 and f3 carry
     * Sports, only f3 carries both News and Sports, and only "Third Times" contains "times".
     */
    private static final String GET_TITLES = "<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'><response id='0'>"
            + "<FeaturedTitles>f2</FeaturedTitles>"
            + "<newspaper cid='f1' title='Paper One' language='English' language-iso='en' is-free='1'>"
            + "<countries><country ISOCode='ca' name='Canada'/></countries>"
            + "<categories><category name='News'/></categories>"
            + "</newspaper>"
            + "<newspaper cid='f2' title='Daily Two' language='French' language-iso='fr'>"
            + "<countries><country ISOCode='fr' name='France'/></countries>"
            + "<categories><category name='Sports'/></categories>"
            + "</newspaper>"
            + "<newspaper cid='f3' title='Third Times' language='English' language-iso='en'>"
            + "<countries><country ISOCode='ca' name='Canada'/></countries>"
            + "<categories><category name='News'/><category name='Sports'/></categories>"
            + "</newspaper>"
            + "</response></nd>";

    /**
     * Every request made during a test gets a 200 with GET_TITLES as its body.
     */
    @Rule
    public final LocalServer server = new LocalServer(200, GET_TITLES);
    private Service service;
    private Catalog catalog;

    @Before
    public void setUp() {
        // The filters are scoped to this same instance through setServices, so queries see only
        // what the loader stored for it.
        service = server.service(9, "ACT-9");
        catalog = new Catalog(service);
        // Blocking here means the load has finished before any test queries the provider.
        new CatalogXmlLoader(catalog).load().blockingGet();
    }

    private NewspaperFilter filter(NewspaperFilter.Mode mode) {
        NewspaperFilter filter = new NewspaperFilter(mode);
        // The query covers only the listed services; here that is the single service the catalog
        // was loaded for.
        filter.setServices(Collections.singletonList(service));
        return filter;
    }

    private static Set<String> cids(NewspaperFilter filter) {
        Set<String> cids = new HashSet<>();
        // The provider comes from ServiceLocator and is the one the loader filled. Collecting into
        // a set drops order and any duplicates.
        for (Newspaper newspaper : ServiceLocator.getInstance().getNewspaperProvider().filter(filter)) {
            cids.add(newspaper.getCid());
        }
        return cids;
    }

    private static Set<String> set(String... cids) {
        return new HashSet<>(Arrays.asList(cids));
    }

    @Test
    public void eachFilterKeepsOnlyTheMatchingTitles() {
        assertEquals(set("f1", "f2", "f3"), cids(filter(NewspaperFilter.Mode.All)));
        assertEquals(set("f1"), cids(filter(NewspaperFilter.Mode.Free)));
        // Featured mode follows the FeaturedTitles element, so f2 comes back even though it is not
        // free.
        assertEquals(set("f2"), cids(filter(NewspaperFilter.Mode.Featured)));

        NewspaperFilter byCountry = filter(NewspaperFilter.Mode.All);
        // The country code is given in capitals while the answer has "ca". The test expects both
        // Canadian titles anyway, so the match ignores the case of the ISO code.
        byCountry.setCountry(new Country(0, "Canada", "CA"));
        assertEquals(set("f1", "f3"), cids(byCountry));

        NewspaperFilter byCategory = filter(NewspaperFilter.Mode.All);
        byCategory.setCategory(new Category(null, "Sports"));
        assertEquals(set("f2", "f3"), cids(byCategory));
        // With a section set, a title must carry both categories, Sports and News, which leaves
        // only f3.
        byCategory.setSection(new Category(null, "News"));
        assertEquals(set("f3"), cids(byCategory));

        NewspaperFilter byKeyword = filter(NewspaperFilter.Mode.All);
        // The capitalised keyword still matches "Third Times", so the title match is expected to
        // ignore case.
        byKeyword.setFilterKeyword("TIMES");
        assertEquals(set("f3"), cids(byKeyword));
    }

    @Test
    public void aTitleWithoutALatestIssueKeepsTheListWhenItHasANightEdition() {
        // Only f3 gets latest-issue dates, through updateLatestIssueInfo; f1 has none of its own.
        Newspaper night = new Newspaper();
        night.setCid("f3");
        night.latestIssueDate = new Date(1735689600000L);
        night.latestIssueActivationDate = night.latestIssueDate;
        ServiceLocator.getInstance().getNewspaperProvider().updateLatestIssueInfo(service.getId(), Collections.singletonList(night));
        // The custom catalog event posts a publication for f1 whose last argument is f3, the title
        // the test name calls its night edition.
        RxBus.getDefault().postEvent(new CustomCatalogXmlLoader.CustomCatalogLoadedEvent(catalog, Collections.singletonList(
                new CustomCatalogXmlLoader.Publication("f1", "", Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), "f3"))));

        // All three titles remain after the event, so f1 is kept in the list despite having no
        // latest issue.
        assertEquals(set("f1", "f2", "f3"), cids(filter(NewspaperFilter.Mode.All)));
    }
}
