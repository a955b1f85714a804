package com.evtevia.editions.pages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.editions.Launcher;
import com.evtevia.editions.R;
import com.evtevia.editions.component.SohoStatsComponentBase;
import com.evtevia.editions.crosswords.CrosswordGridView;
import com.evtevia.editions.crosswords.CrosswordsActivity;
import com.evtevia.editions.model.SportConfigImpl;
import com.evtevia.editions.pages.templates.GamesView;
import com.evtevia.editions.pages.templates.PressReaderView;
import com.evtevia.editions.pages.templates.SohoStatsView;
import com.evtevia.kit.KITCoreScope;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.api.QuestionService;
import com.evtevia.kit.model.KITAnswer;
import com.evtevia.kit.model.KITQuestion;
import com.evtevia.kit.model.cinema.KITCinemaImpl;
import com.evtevia.kit.model.cinema.KITMovie;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.model.section.SectionExcerptMapper;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.service.CinemaService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.util.ApiUrlHelper;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.impl.ArticlePageViewModelImpl;
import com.evtevia.kit.viewmodel.impl.SectionViewModelImpl;
import com.evtevia.standin.ContentServer;
import com.quatador.android.activity.JWPlayerActivity;
import com.quatador.android.component.VideoComponentView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The edition pages of every kind that the content stand-in's free edition (12 December) holds, reached from the
 * launcher as a user reaches them: the home's weather button and games entry, and the edition's pages in turn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.PrecomputedParamsWithoutNativePaint.class})
public class EditionPagesTest {
    // The title of the free edition's cell on the home; tests wait for it before tapping.
    private static final String EDITION = "Édition du 12 décembre 2026";

    @BeforeClass
    public static void startStandIns() throws Exception {
        Launcher.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        Launcher.stopStandIns();
    }

    @Test
    public void homeWeatherButtonOpensTheLatestEditionAtItsWeatherPage() throws Exception {
        Activity home = Launcher.openHome(texts -> texts.contains("-6˚C") && texts.contains(EDITION) && !texts.contains("Loading"));
        // tap climbs from the weather text to the parent that holds the click listener.
        tap(home, "-6˚C");
        Activity weather = Launcher.nextStartedActivity();
        List<String> texts = Launcher.waitFor(weather, shown -> shown.contains("Montréal") && shown.contains("Mardi"));
        assertTrue("weather page shows " + texts, texts.containsAll(Arrays.asList("Services", "Montréal", "-6˚C", "Neige légère", "-5˚C")));
    }

    @Test
    public void homeGamesEntryOpensTheCrosswordOfTheLatestEdition() throws Exception {
        Activity home = Launcher.openHome(texts -> texts.contains(EDITION) && !texts.contains("Loading"));
        tap(home, localized(LocalizedString.STRIPS_HOME_MENU_CROSSWORDS));
        Activity games = Launcher.nextStartedActivity();
        Launcher.waitFor(games, shown -> {
            // The games page binds its crossword data after it appears, so the wait is on the
            // data, not on the view.
            GamesView view = Launcher.find(games.getWindow().getDecorView(), GamesView.class, v -> true);
            return view != null && view.getCrosswordViewData() != null;
        });
        GamesView page = Launcher.find(games.getWindow().getDecorView(), GamesView.class, v -> true);
        // The first horizontal clue identifies which edition's crossword was loaded.
        assertEquals("the crossword of 12 December", "Fait par l'abeille", page.getCrosswordViewData().horizontalClues().get(0).value());
        page.getCrosswordBtn().performClick();
        Activity crosswords = Launcher.nextStartedActivity();
        assertEquals(CrosswordsActivity.class, crosswords.getClass());
        TextView selectedClue = crosswords.findViewById(R.id.crosswords_selected_clue_text);
        assertEquals("the selected clue shows", "Fait par l'abeille", selectedClue.getText().toString());
        // Taps the on-screen key labelled M, which types into the selected box.
        tap(crosswords, "M");
        CrosswordGridView grid = crosswords.findViewById(R.id.crosswords_grid);
        // The first box is the first coordinate of the first word, the word of the selected clue.
        assertEquals("the typed letter fills the first box", "M", grid.letterAtCoordinate(page.getCrosswordViewData().words().get(0).coordinates().get(0)));
    }

    @Test
    public void editionPagesShowTheirContent() throws Exception {
        Activity edition = openEdition();
        ViewPager pager = Launcher.find(edition.getWindow().getDecorView(), ViewPager.class, v -> true);
        Set<String> texts = new LinkedHashSet<>();
        // Both values are gathered across all pages. tile is set if any page holds the reader
        // view, and html keeps the last web view URL seen, kept through pages that have no web
        // view.
        boolean tile = false;
        String html = null;
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // The false argument turns the page without animation, so the page is current at once.
            pager.setCurrentItem(page, false);
            texts.addAll(settle(edition));
            tile |= Launcher.find(pager, PressReaderView.class, v -> true) != null;
            WebView web = Launcher.find(pager, WebView.class, v -> true);
            html = web != null ? shadowOf(web).getLastLoadedUrl() : html;
        }
        assertTrue("cinema, closed poll, calendar, reader SDK tile and sports pages show " + texts, texts.containsAll(Arrays.asList(
                "Le Grand Nord", "Tempête de verglas", "75%", "25%", "Patinoire du parc", "Ciné-club : Le Grand Nord",
                "L'édition intégrale", "Classement", "Résultats")));
        assertTrue("reader SDK tile", tile);
        assertTrue("HTML page loads " + html, html != null && html.endsWith("/documents/v1/conditions-routieres.html"));
    }

    @Test
    public void cinemaWithoutMoviesListsNoMovies() throws Exception {
        Activity edition = openEdition();
        turnTo(edition, "Le Grand Nord");
        CinemaService cinemas = KITCoreScope.get().get(CinemaService.class);
        // A cinema built with only an id and a name.
        cinemas.selectCinema(KITCinemaImpl.builder().id(3).name("Cinéma sans films").build());
        List<List<KITMovie>> movies = new ArrayList<>();
        // This manager is never cancelled, and only values delivered before the assertion count,
        // so exactly one empty list must have arrived.
        cinemas.movies().subscribe(new SCRATCHSubscriptionManager(), movies::add);
        assertEquals("the movies the cinema page lists", Collections.singletonList(Collections.emptyList()), movies);
    }

    @Test
    public void sportsPageShowsOnlyItsLatestList() throws Exception {
        Activity edition = openEdition();
        // turnTo finds the standings title, around climbs to the container that holds the sports
        // view, and the view is then found inside it.
        SohoStatsView sports = Launcher.find(around(turnTo(edition, "Classement"), SohoStatsView.class, v -> true), SohoStatsView.class, v -> true);
        // The sports list comes again, changed: hockey's standings alone.
        SohoStatsComponentBase component = (SohoStatsComponentBase) sports.getComponent();
        // The current config is copied and cut to its first sport, then set again, so the
        // component gets a new object to bind.
        SportConfigImpl changed = new SportConfigImpl(component.sportConfig());
        changed.setSports(changed.sports().subList(0, 1));
        component.setSportConfig(changed);
        // Lets the rebinding run before the texts are read.
        settle(edition);
        List<String> texts = new ArrayList<>();
        Launcher.collectTexts(sports, texts);
        // A count of two would mean that the former list's grid stayed beside the new one.
        assertEquals("one grid, of the latest list " + texts, 1, texts.stream().filter("Classement"::equals).count());
        assertFalse("the former list's rows are gone " + texts, texts.contains("Calendrier"));
    }

    @Test
    public void pollVoteIsCountedAndShown() throws Exception {
        Activity edition = openEdition();
        View poll = poll(edition, "Irez-vous au marché de Noël cette année ?");
        // Taps the text view of the Non answer.
        Launcher.find(poll, TextView.class, t -> t.getText().toString().equals("Non")).performClick();

        String success = localized(LocalizedString.QUESTION_VOTE_SUCCESS);
        List<String> texts = Launcher.waitFor(edition, shown -> shown.contains(success));
        assertTrue("vote confirmed in " + texts, texts.contains(success));
        // After a vote, the other answers are disabled.
        assertFalse("the other answers are closed", Launcher.find(poll, TextView.class, t -> t.getText().toString().equals("Oui")).isEnabled());

        // the results that the page shows once the poll is closed, as the app asks for them, count the vote
        assertArrayEquals("Oui, Non (voted), Peut-être", new int[]{12, 6, 3}, counts(edition, "c-20261212-sondage"));
    }

    @Test
    public void closedPollTakesNoVote() throws Exception {
        Activity edition = openEdition();
        View poll = poll(edition, "Faut-il déneiger les pistes cyclables ?");
        // The closed poll's results show before the taps, so the buttons are laid out by then.
        Launcher.waitFor(edition, shown -> shown.contains("75%"));
        View window = edition.getWindow().getDecorView();
        for (String answer : Arrays.asList("Oui", "Non")) {
            // a user's tap where the faded-out answer button lies, dispatched from the window
            Button button = Launcher.find(poll, Button.class, b -> b.getText().toString().equals(answer));
            int[] at = new int[2];
            // Window coordinates, to match a dispatch from the decor view; the tap lands at the
            // button's centre, so a button at (40, 600) sized 200 by 80 is hit at (140, 640).
            button.getLocationInWindow(at);
            assertTrue("the button is laid out", button.getWidth() > 0 && button.getHeight() > 0);
            // Both events share one down time, so they form one gesture.
            long now = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Sent through the window, so the hierarchy's own touch handling decides which
                // view gets the tap, including any view lying over the faded button.
                window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f, 0));
            }
        }
        assertFalse("no vote is confirmed", settle(edition).contains(localized(LocalizedString.QUESTION_VOTE_SUCCESS)));
        assertArrayEquals("Oui, Non: no vote counted", new int[]{30, 10}, counts(edition, "c-20261212-resultats"));
    }

    @Test
    public void articlePageKeepsAnOddLastChapterSideBySide() throws Exception {
        Activity home = Launcher.openHome(texts -> texts.contains(EDITION));
        SectionExcerpt une = standInSection("s-20261212-une");
        ArticlePageViewModelImpl article = (ArticlePageViewModelImpl) KITCoreScope.get().get(KITViewModelFactory.class)
                .pageViewModel(une, une.blocks().get(0).contents().get(0), "article", null);
        article.load();
        // The home activity gives waitFor a screen to wait on while the article's chapters load.
        Launcher.waitFor(home, shown -> article.getChapterViewModels() != null);
        // the stand-in's article has one chapter
        assertEquals(Collections.singletonList(article.getChapterViewModels()), article.getSideBySideChapterViewModels());
    }

    @Test
    public void sectionCountsItsHeadlinePagesBeforeItsContentsArrive() throws Exception {
        SectionExcerpt une = standInSection("s-20261212-une");
        // its full section never arrives
        KITProvider<Section> pending = new KITProvider<Section>() {
            @Override
            public void refresh() {
            }

            @Override
            public SCRATCHObservable<SCRATCHStateData<Section>> observable() {
                // Each call returns a new observable that never receives a value, so the full
                // section never arrives.
                return new SCRATCHObservableImpl<>(false);
            }

            @Override
            public void cancel() {
            }
        };
        // Whatever the factory is asked for, the pending provider is returned.
        KITProviderFactory providers = (KITProviderFactory) Proxy.newProxyInstance(KITProviderFactory.class.getClassLoader(),
                new Class<?>[]{KITProviderFactory.class}, (proxy, method, args) -> pending);
        // The other constructor arguments are null, so the page count can come only from the
        // excerpt.
        SectionViewModelImpl section = new SectionViewModelImpl(null, une, providers,
                KITCoreScope.get().get(KITViewModelFactory.class), KITCoreScope.get().get(StringService.class), null);
        // Before any contents arrive, the section has one page, its headline page.
        assertEquals("its headline page", 1, section.getPages().size());
        assertEquals(1, (int) section.getPageCount());
    }

    /** The section {@code id} as the content stand-in holds it, with its blocks. */
    private static SectionExcerpt standInSection(String id) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(ContentServer.DEFAULT_DATA_DIR, "sections", id + ".json")), StandardCharsets.UTF_8);
        return SectionExcerptMapper.toObject(SCRATCHConfiguration.createNewJsonParser().parse(json).getObject());
    }

    /** Turns the edition's pages to the poll asking {@code question}; returns the view holding its question and answers. */
    private static View poll(Activity edition, String question) throws InterruptedException {
        // Climbs from the question text until a Non button lies inside, which finds the container
        // of either poll in the same way.
        return around(turnTo(edition, question), Button.class, b -> b.getText().toString().equals("Non"));
    }

    /** Turns the edition's pages until one shows {@code text}; returns the view that shows it. */
    private static TextView turnTo(Activity edition, String text) throws InterruptedException {
        ViewPager pager = Launcher.find(edition.getWindow().getDecorView(), ViewPager.class, v -> true);
        TextView shown = null;
        // Stops at the first page that has a match, and returns null if no page has one.
        for (int page = 0; page < pager.getAdapter().getCount() && shown == null; page++) {
            pager.setCurrentItem(page, false);
            settle(edition);
            // getGlobalVisibleRect is false for text that is off screen, so a neighbouring page
            // kept by the pager does not match.
            shown = Launcher.find(pager, TextView.class, t -> t.getText().toString().equals(text) && t.getGlobalVisibleRect(new Rect()));
        }
        return shown;
    }

    /** The nearest view around {@code view} (itself or a parent) that holds a {@code kind} matching {@code test}. */
    private static <T extends View> View around(View view, Class<T> kind, Predicate<T> test) {
        // Some ancestor must hold a match; the climb has no other end.
        while (Launcher.find(view, kind, test) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The poll's answer counts as the server gives them to the app. */
    private static int[] counts(Activity edition, String poll) throws InterruptedException {
        SCRATCHOperation<KITQuestion> results = KITCoreScope.get().get(QuestionService.class)
                .getQuestion(KITCoreScope.get().get(ApiUrlHelper.class).contentUrl(poll, ContentType.poll));
        List<KITQuestion> answered = new ArrayList<>();
        // The subscription is in place before start(), so the finish event cannot be missed.
        results.didFinishEvent().subscribe(new SCRATCHSubscriptionManager(), result -> answered.add(result.getSuccessValue()));
        results.start();
        Launcher.waitFor(edition, shown -> !answered.isEmpty());
        // Counts in the order in which the server lists the answers, such as {12, 6, 3} for the
        // open poll after its vote.
        return answered.get(0).answers().stream().mapToInt(KITAnswer::count).toArray();
    }

    @Test
    public void jwPlayerHeaderVideoTapOpensItsPlayer_whichPlaysNothingWithoutALicence() throws Exception {
        Activity edition = openEdition();
        View article = around(turnTo(edition, "La tempête en images (JW Player)"), VideoComponentView.class, v -> true);
        // Tapping the header video starts the player screen.
        Launcher.find(article, VideoComponentView.class, v -> true).performClick();

        Activity player = Launcher.nextStartedActivity();
        assertEquals(JWPlayerActivity.class, player.getClass());
        settle(player);
        VideoView video = Launcher.find(player.getWindow().getDecorView(), VideoView.class, v -> true);
        assertNotNull("the player shows", video);
        // No video URI was set on the player's view, so nothing was asked to play.
        assertNull("its licence check refuses: nothing plays", shadowOf(video).getVideoURIString());
    }

    private static Activity openEdition() throws Exception {
        Activity home = Launcher.openHome(texts -> texts.contains(EDITION) && !texts.contains("Loading"));
        View title = Launcher.waitForText(home.findViewById(android.R.id.content), EDITION);
        // The first view under the title's parent that has a click listener is the cell's tap
        // target.
        Launcher.find((View) title.getParent(), View.class, View::hasOnClickListeners).performClick();
        Activity edition = Launcher.nextStartedActivity();
        // The wait ends when the edition's view pager exists; its pages may still be loading.
        Launcher.waitFor(edition, texts -> Launcher.find(edition.getWindow().getDecorView(), ViewPager.class, v -> true) != null);
        return edition;
    }

    /** Taps the view showing {@code text}, or the nearest of its parents that takes taps. */
    private static void tap(Activity activity, String text) throws InterruptedException {
        View view = Launcher.waitForText(activity.findViewById(android.R.id.content), text);
        // The text view itself may have no listener, so the climb goes to the first parent that
        // has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Lets the page's downloads and bindings run for a second; returns what the screen shows then. */
    private static List<String> settle(Activity activity) throws InterruptedException {
        // Ten rounds of a 100 ms sleep and 100 ms of looper time give about a second of both wall
        // time and simulated time. That lets work on other threads finish and the results it posts
        // to the main thread run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<String> texts = new ArrayList<>();
        Launcher.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static String localized(LocalizedString key) {
        // The text for the key as the app's string source gives it, so the assertions match the
        // language the app uses.
        return KITCoreScope.get().get(StringService.class).source().get(key);
    }
}
