package com.evtevia.editions.home;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.evtevia.editions.Launcher;
import com.evtevia.editions.R;
import com.evtevia.kit.KITCoreScope;
import com.evtevia.kit.service.LiveNewsService;
import com.evtevia.kit.service.LiveNewsType;
import com.evtevia.standin.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.stream.Stream;

/**
 * The home's breaking-news row follows the organization's feed: fetched again with a newer
 * article, the row shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.PrecomputedParamsWithoutNativePaint.class})
public class LiveNewsRowTest {
    @ClassRule
    public static final TemporaryFolder DATA = new TemporaryFolder();
    private static ContentServer server;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // The stand-in serves a copy of its data, where the test publishes an article.
        Path source = Paths.get(ContentServer.DEFAULT_DATA_DIR);
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = DATA.getRoot().toPath().resolve(source.relativize(file).toString());
                if (!Files.exists(copy)) Files.copy(file, copy);
            }
        }
        server = ContentServer.start(ContentServer.DEFAULT_PORT, DATA.getRoot());
    }

    @AfterClass
    public static void stopStandIns() {
        server.stop();
    }

    @Test
    public void aFeedFetchedAgainRenewsTheBreakingNewsRow() throws Exception {
        Activity home = Launcher.openHome(texts -> texts.contains("Victoire en finale"));
        assertNotNull(Launcher.waitForText(home.findViewById(R.id.root), "Victoire en finale"));

        Path contents = DATA.getRoot().toPath().resolve("contents");
        String published = Instant.now().minusSeconds(60).truncatedTo(ChronoUnit.SECONDS).toString();
        String article = new String(Files.readAllBytes(contents.resolve("c-20261212-2.json")), UTF_8)
                .replace("c-20261212-2", "c-news").replace("Victoire en finale", "Nouvelle de la minute")
                .replace("2026-12-12T04:00:00Z", published);
        Files.write(contents.resolve("c-news.json"), article.getBytes(UTF_8));
        // What the five-minute refresh and the return to the foreground ask for.
        KITCoreScope.get().get(LiveNewsService.class).refreshNews(LiveNewsType.BREAKING_NEWS);

        assertNotNull("the row shows the new article", Launcher.waitForText(home.findViewById(R.id.root), "Nouvelle de la minute"));
    }
}
