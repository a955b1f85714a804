package com.evtevia.editions.home;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Stream;

/**
 * The home's rows follow the servers when fetched again: the breaking-news row shows a newer
 * article of the organization's feed, the editions row a newer edition of the distribution.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.PrecomputedParamsWithoutNativePaint.class})
public class HomeRefreshTest {
    // A class rule wraps the @BeforeClass method, so the folder exists before the copy and is
    // deleted after the last test.
    @ClassRule
    public static final TemporaryFolder DATA = new TemporaryFolder();
    private static ContentServer server;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // The stand-in serves a copy of its data, where the tests publish an article and editions.
        Path source = Paths.get(ContentServer.DEFAULT_DATA_DIR);
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk lists each directory before its contents, so a directory is copied first,
            // as an empty directory, and then its files go into it.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = DATA.getRoot().toPath().resolve(source.relativize(file).toString());
                // The source root relativizes to an empty path, so its copy is the existing
                // temporary root and the exists check skips it.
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
        // One minute ago, cut to whole seconds so that Instant.toString gives no fraction:
        // 11:00:30.250Z less 60 s gives 10:59:30Z.
        String published = Instant.now().minusSeconds(60).truncatedTo(ChronoUnit.SECONDS).toString();
        // The new article is a copy of an existing one. Each replace changes every occurrence of
        // its text in the JSON: the id, the title and the publication time.
        String article = new String(Files.readAllBytes(contents.resolve("c-20261212-2.json")), UTF_8)
                .replace("c-20261212-2", "c-news").replace("Victoire en finale", "Nouvelle de la minute")
                .replace("2026-12-12T04:00:00Z", published);
        Files.write(contents.resolve("c-news.json"), article.getBytes(UTF_8));
        // What the five-minute refresh and the return to the foreground ask for.
        KITCoreScope.get().get(LiveNewsService.class).refreshNews(LiveNewsType.BREAKING_NEWS);

        assertNotNull("the row shows the new article", Launcher.waitForText(home.findViewById(R.id.root), "Nouvelle de la minute"));
    }

    @Test
    public void theNetworkBackRenewsTheEditionsRow_eachCellWithItsOwnEdition() throws Exception {
        // The home waits for this edition, and the next edition is written only after the home
        // opens, so only the refresh can show it.
        publishEdition(13); // the row is full (five cells) before the refresh, and stays so after it
        Activity home = Launcher.openHome(texts -> texts.contains("Édition du 13 décembre 2026"));
        publishEdition(14);
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The network drops and comes back; each broadcast is received (and the network read) in its turn.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The idle runs the broadcast that was just sent while the network is still absent.
        // Without it, both broadcasts would be handled only after the network info is set back,
        // and the drop would not be seen.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        TextView newest = Launcher.waitForText(home.findViewById(R.id.root), "Édition du 14 décembre 2026");
        assertNotNull("the new edition's cell shows its title", newest);
        // The title's parent is the cell, and the cell's parent is the row.
        ViewGroup row = (ViewGroup) newest.getParent().getParent();
        List<String> titles = new ArrayList<>();
        List<String> days = new ArrayList<>();
        for (int cell = 0; cell < row.getChildCount(); cell++) {
            List<String> texts = new ArrayList<>();
            Launcher.collectTexts(row.getChildAt(cell), texts);
            // With empty texts removed, index 0 is the cell's title and index 1 its day line.
            texts.removeIf(String::isEmpty);
            titles.add(texts.get(0));
            days.add(texts.get(1));
        }
        // Newest first: the new edition enters at the head and the oldest one leaves, so the row
        // still has five cells.
        assertEquals(Arrays.asList("Édition du 14 décembre 2026", "Édition du 13 décembre 2026", "Édition du 12 décembre 2026",
                "Édition du 11 décembre 2026", "Édition du 10 décembre 2026"), titles);
        // Five distinct day texts for five cells; a repeated day would mean that a cell shows
        // another cell's edition.
        assertEquals("each cell shows its own day: " + days, 5, new HashSet<>(days).size());
    }

    /** Publishes an edition of that day in December, of the same form as the 11th's. */
    private static void publishEdition(int day) throws Exception {
        Path releases = DATA.getRoot().toPath().resolve("releases");
        // The template's day appears in three forms (compact in ids, dashed in dates, spelled out
        // in the title), and each form is replaced. Only two-digit days keep the same width as the
        // template's day.
        String release = new String(Files.readAllBytes(releases.resolve("rel-20261211.json")), UTF_8)
                .replace("20261211", "202612" + day).replace("2026-12-11", "2026-12-" + day).replace("11 décembre", day + " décembre");
        Files.write(releases.resolve("rel-202612" + day + ".json"), release.getBytes(UTF_8));
    }
}
