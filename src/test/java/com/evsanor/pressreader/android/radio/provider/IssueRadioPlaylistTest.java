/*
 * Loads an issue's radio playlist from a local server that answers every request with one fixed
 * XML document, then walks it through IssueRadioDataProvider. loadedProvider builds the repository
 * from the service module's factory methods and makes a service for the server. It then blocks on
 * the provider's subject until the first item is a RadioItem, so each test starts from a parsed
 * issue. The tests check navigation and the article-change events it emits, the page image URL,
 * and the row the provider saves for its place.
 */
package com.evsanor.pressreader.android.radio.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.evsanor.pressreader.android.LocalServer;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.di.ServiceModule;
import com.evsanor.pressreader.android.di.ServiceModule_ProvideDqRequestHelperFactory;
import com.evsanor.pressreader.android.di.ServiceModule_ProvideServiceMapperFactory;
import com.evsanor.pressreader.android.di.ServiceModule_ProvidesGeneralAppInfoFactory;
import com.evsanor.pressreader.android.radio.events.ArticleChangeReason;
import com.evsanor.pressreader.android.radio.events.NextArticle;
import com.evsanor.pressreader.android.radio.events.NextSection;
import com.evsanor.pressreader.android.radio.events.NothingToPlay;
import com.evsanor.pressreader.android.radio.events.PrevArticle;
import com.evsanor.pressreader.android.radio.events.PrevSection;
import com.evsanor.pressreader.android.radio.mapper.XmlNodeToRadioItemMapper;
import com.evsanor.pressreader.android.radio.model.RadioItem;
import com.evsanor.pressreader.android.radio.net.RadioRepository;
import com.evsanor.pressreader.android.radio.repository.RadioItemDbAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * An issue's radio playlist (get-newspaper-radio from a local server): next/previous article and
 * section run through the sections in order and stop at both ends; the place in the issue is saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IssueRadioPlaylistTest {

    /**
     * One article element: the id reappears with L and K prefixes as long id and key and with T as
     * the title; geometry and vote fields are fixed.
     */
    private static String article(String id, int page) {
        return "<article article-id='" + id + "' article-id-long='L" + id + "' article-key='K" + id + "' title='T" + id + "'"
                + " article-x='0' article-y='0' article-width='10' article-height='10' article-audio-url=''"
                + " picture-width='10' picture-height='10' user-vote='0' like-it-votes='0' hate-it-votes='0'"
                + " page-number='" + page + "'/>";
    }

    /**
     * Four sections, of which Empty has no articles; the provider reports three, so an empty
     * section is not kept and the section indexes below skip it.
     */
    private static final String RADIO = "<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'><response id='0'>"
            + "<issue free-play-duration='30' free-articles='2' vote-disabled='0'/>"
            + "<page-image-url>http://127.0.0.1/page?path=a%2F1</page-image-url>"
            + "<pages><page page-number='1' page-name='A1' page-width='100' page-height='200'/></pages>"
            + "<sections>"
            + "<section name='News'><articles>" + article("a1", 1) + article("a2", 1) + "</articles></section>"
            + "<section name='Empty'><articles/></section>"
            + "<section name='Sports'><articles>" + article("b1", 2) + "</articles></section>"
            + "<section name='Arts'><articles>" + article("c1", 3) + article("c2", 3) + "</articles></section>"
            + "</sections></response></nd>";

    /**
     * Every request gets status 200 and the XML above.
     */
    @Rule
    public final LocalServer server = new LocalServer(200, RADIO);

    private IssueRadioDataProvider loadedProvider() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceModule module = ServiceLocator.getInstance().getServiceModule();
        // The request helper is built from the module's generated factories, with the general info
        // and service mapper from the same module.
        RadioRepository repository = new RadioRepository(
                ServiceModule_ProvideDqRequestHelperFactory.provideDqRequestHelper(module, app,
                        ServiceModule_ProvidesGeneralAppInfoFactory.providesGeneralAppInfo(module),
                        ServiceModule_ProvideServiceMapperFactory.provideServiceMapper(module, app)),
                new XmlNodeToRadioItemMapper(ServiceLocator.getInstance().getNewspaperProvider()));
        Service service = server.service(5, "ACT-5");
        service.setUserName("reader");

        // Built for issue p1 with the epoch as its date.
        IssueRadioDataProvider provider = new IssueRadioDataProvider(null, service, repository, "p1", new Date(0), null);
        // blockingFirst waits for the first emission, so loading has finished before any
        // navigation, and a non-RadioItem first emission fails here.
        assertTrue(provider.mSubject.blockingFirst() instanceof RadioItem);
        return provider;
    }

    /**
     * Section index and article id, such as 0:a1, so one assert checks the whole place.
     */
    private static String position(IssueRadioDataProvider provider) {
        return provider.getCurrentSection() + ":" + provider.getCurrentArticle().getId();
    }

    @Test
    public void articlesAndSectionsPlayInOrderAndStopAtTheEnds() {
        IssueRadioDataProvider provider = loadedProvider();
        List<ArticleChangeReason> reasons = new ArrayList<>();
        List<String> visited = new ArrayList<>();
        // Each event adds its reason and article id in order; the main looper is drained before
        // the lists are read.
        provider.onArticleChanged(event -> {
            reasons.add(event.getReason());
            visited.add(event.getArticle().getId());
        });

        assertEquals(3, provider.getSections().size());
        assertTrue(provider.isFirstArticle());
        // At the first article of the first section both backward moves keep 0:a1 and, as the
        // lists at the end show, send no event.
        provider.playPrevArticle();
        provider.playPrevSection();
        assertEquals("0:a1", position(provider));

        // Two steps forward go a1 to a2, then a2 to b1, crossing into section 1, since Empty was
        // dropped.
        provider.playNextArticle(true);
        provider.playNextArticle(true);
        assertEquals("1:b1", position(provider));
        provider.playNextSection();
        assertEquals("2:c1", position(provider));
        assertTrue(provider.isLastSection());
        // At the last section playNextSection does nothing, while playNextArticle still moves to
        // c2.
        provider.playNextSection();
        provider.playNextArticle(true);
        assertEquals("2:c2", position(provider));
        assertTrue(provider.isLastArticle());
        // Past the last article playNextArticle stays put but sends NothingToPlay with c2;
        // playNextArticleIfExists sends nothing.
        provider.playNextArticle(true);
        provider.playNextArticleIfExists();
        assertEquals("2:c2", position(provider));

        // Previous section lands on the first article of section 1, and previous article from
        // there crosses back to a2, the last article of section 0.
        provider.playPrevSection();
        assertEquals("1:b1", position(provider));
        provider.playPrevArticle();
        assertEquals("0:a2", position(provider));
        provider.playPrevArticle();
        assertEquals("0:a1", position(provider));
        // gotoSection(2) from section 0 is reported with the NextSection reason.
        provider.gotoSection(2);
        assertEquals("2:c1", position(provider));

        shadowOf(Looper.getMainLooper()).idle();
        // Nine events in order: moves blocked at the start and playNextSection at the last section
        // send none, the blocked playNextArticle sends NothingToPlay.
        assertEquals(Arrays.asList("a2", "b1", "c1", "c2", "c2", "b1", "a2", "a1", "c1"), visited);
        assertEquals(Arrays.asList(NextArticle.INSTANCE, NextArticle.INSTANCE, NextSection.INSTANCE, NextArticle.INSTANCE,
                NothingToPlay.INSTANCE, PrevSection.INSTANCE, PrevArticle.INSTANCE, PrevArticle.INSTANCE, NextSection.INSTANCE),
                reasons);
    }

    @Test
    public void pageImageUrlKeepsTheServersEscapes() {
        RadioItem item = (RadioItem) loadedProvider().mSubject.blockingFirst();
        // The escaped %2F is kept as the server sent it, and height and page are appended as query
        // parameters.
        assertEquals("http://127.0.0.1/page?path=a%2F1&height=600&page=2", item.getPageImageUrl(600, 2));
    }

    @Test
    public void theIssuesPlaceIsSavedInOneRow() {
        IssueRadioDataProvider provider = loadedProvider();
        RadioItem item = (RadioItem) provider.mSubject.blockingFirst();
        // The issue id is set before saving, and the same item is handed to the lookup below.
        item.setIssueId("p1-1");

        provider.gotoSection(2);
        // Two saves for one issue, yet the cursor holds one row: the second save replaced the
        // first.
        provider.saveState();
        provider.playNextArticle(true);
        provider.saveState();

        try (Cursor cursor = RadioItemDbAdapter.getData(5, item)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // current_article is an index within the section: c2 is the second article of section
            // 2, so 1.
            assertEquals(2, cursor.getInt(cursor.getColumnIndex("current_section")));
            assertEquals(1, cursor.getInt(cursor.getColumnIndex("current_article")));
        }
    }
}
