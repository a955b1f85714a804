/*
 * Drives PdfReader under Robolectric against issues written as plist files into a temporary
 * folder: a document.plist describing the pages and their links, and a summary/summary.plist
 * describing the table of contents and the articles. Helpers build the plist text from fragments;
 * start creates a reader whose listener records loading errors and finished readings in the test's
 * fields, then has it start its activity from a host activity. Tests check the parsed model, the
 * launch intent, loading failures and the timed close without a licence. After each test any
 * current reader is closed, so the static current reader cannot carry over to the next test.
 */
package com.evdarix.lib.pdfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evdarix.lib.pdfreader.article.Article2;
import com.evdarix.lib.pdfreader.article.ArticleIndex;
import com.evdarix.lib.pdfreader.model.article.ArticleLink;
import com.evdarix.lib.pdfreader.model.page.Page2;
import com.evdarix.lib.pdfreader.ui.PdfReaderActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PdfReaderTest {

    /**
     * A new folder for each test, deleted afterwards, so names such as unpacked can be reused by
     * several tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by the listener that start installs; tests read them right after start returns, so a
     * loading failure is reported before start returns.
     */
    private final List<Exception> loadingErrors = new ArrayList<>();
    private int finishedReadings = 0;

    @After
    public void closeReader() {
        // PdfReader keeps its current reader statically; closing it here keeps one test's reader
        // from being seen as current in the next.
        if (PdfReader.getCurrentReader() != null) PdfReader.getCurrentReader().close();
    }

    private static void write(File file, String body) throws IOException {
        // Creates parent folders such as summary before writing.
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            // Wraps the body in the XML prolog and the plist root, so each caller only supplies
            // the inner dict.
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">" + body + "</plist>");
        }
    }

    /**
     * One page entry: every page points at page index 0 of issue.pdf, is 595.5 wide and 842 high,
     * and takes its image path from its label, so label 3 gives pages/3.jpg.
     */
    private static String page(String label, String links) {
        return "<dict><key>label</key><string>" + label + "</string><key>file</key><string>issue.pdf</string>"
                + "<key>pageIndex</key><integer>0</integer><key>image</key><string>pages/" + label + ".jpg</string>"
                + "<key>width</key><real>595.5</real><key>height</key><integer>842</integer>"
                + "<key>links</key><array>" + links + "</array></dict>";
    }

    /**
     * A keyed article entry for the summary's articles dict; pages is a run of integer elements,
     * empty for an article without pages.
     */
    private static String article(String key, String title, String rubric, String pages) {
        return "<key>" + key + "</key><dict><key>href</key><string>html/" + key + ".html</string><key>title</key><string>" + title
                + "</string><key>rubric</key><string>" + rubric + "</string><key>pages</key><array>" + pages + "</array></dict>";
    }

    /**
     * An issue of three pages; page 1 links to article a1, summary: a1 on page 1 (News), a2 on
     * pages 2-3 (Sports).
     */
    private File issue() throws IOException {
        File dir = folder.newFolder("unpacked");
        // The link on page 1 covers x from 0.1 to 0.6 and y from 0.2 to 0.5, and its target
        // reaches a1's file through a ../ step.
        write(new File(dir, "document.plist"), "<dict><key>title</key><string>Le Journal</string>"
                + "<key>subtitle</key><string>Edition du soir</string><key>date</key><string>2024-03-15T06:00:00</string>"
                + "<key>pages</key><array>"
                + page("1", "<dict><key>x</key><real>0.1</real><key>y</key><real>0.2</real><key>width</key><real>0.5</real>"
                + "<key>height</key><real>0.3</real><key>type</key><string>article</string><key>target</key><string>html/../html/a1.html</string></dict>")
                + page("2", "") + page("3", "") + "</array></dict>");
        // The toc places an ads item between the two article items; only the two from the articles
        // collection become articles.
        write(new File(dir, "summary/summary.plist"), "<dict><key>sections</key><dict><key>toc</key><dict><key>items</key><array>"
                + "<dict><key>collection</key><string>articles</string><key>name</key><string>a1</string></dict>"
                + "<dict><key>collection</key><string>ads</string><key>name</key><string>x</string></dict>"
                + "<dict><key>collection</key><string>articles</string><key>name</key><string>a2</string></dict>"
                + "</array></dict></dict><key>articles</key><dict>"
                + article("a1", "First", "News", "<integer>1</integer>")
                + article("a2", "Second", "Sports", "<integer>2</integer><integer>3</integer>")
                + "</dict></dict>");
        return dir;
    }

    private PdfReader start(Activity host, File dir) {
        // Default configuration; the content path is the issue folder, later passed to the reader
        // activity as content_path.
        PdfReader reader = new PdfReader(host, dir.getPath(), new PdfReader.Configuration());
        reader.setReaderListener(new PdfReader.Listener() {
            @Override
            public void onFinishReading(PdfReader r) {
                finishedReadings++;
            }

            @Override
            public void onPdfLoadingError(Exception e) {
                loadingErrors.add(e);
            }
        });
        // Loading happens here: a failure reaches the listener before this returns, and on success
        // the reader activity's intent is started from host.
        reader.startReaderActivity(host);
        return reader;
    }

    @Test
    public void opensTheIssueModelFromItsPlists() throws IOException {
        // setup takes the host activity through its lifecycle to the resumed state, so it can
        // start other activities.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = issue();
        PdfReader reader = start(host, dir);

        assertTrue(loadingErrors.isEmpty());
        // A reader that opened becomes the static current reader.
        assertSame(reader, PdfReader.getCurrentReader());
        // Robolectric records started intents instead of launching them; the next one recorded is
        // the reader activity's.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PdfReaderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(dir.getPath(), started.getStringExtra("content_path"));

        assertEquals("Le Journal", reader.getMaterial().getTitle());
        assertEquals(2024, reader.getMaterial().getYear());
        // Year and month come from the document's date string; the third month reads as 2, so
        // months count from zero.
        assertEquals(2, reader.getMaterial().getMonth());
        Page2[] pages = reader.getMaterial().getPages();
        assertEquals(3, pages.length);
        assertEquals("2", pages[1].getLabel());
        // The real 595.5 is kept as a float width.
        assertEquals(595.5f, pages[0].getWidth(), 0.001f);
        // The page's relative image path is resolved against the issue folder.
        assertEquals(new File(dir, "pages/3.jpg"), pages[2].getImageFile());
        // Asking for a page past what three pages hold gives null rather than throwing.
        assertNull(reader.getMaterial().getPage(3));

        ArticleIndex summary = reader.getSummary();
        // Two articles, with the ads item skipped, and two section titles, matching the two
        // rubrics.
        assertEquals(2, summary.getArticles().length);
        assertEquals(2, summary.getSectionTitles().size());
        Article2 second = summary.findArticleByKey("a2");
        assertEquals(1, summary.getSectionIndex(second));
        // a2's pages are 2 and 3 in the summary, so page 2's articles start with a2.
        assertSame(second, summary.getArticlesOnPage(2)[0]);

        // A link drawn on page 1 leads to the article whose file it names.
        ArticleLink link = pages[0].getContent().getLinks().get(0);
        // 0.3, 0.4 lies inside the link's box of x 0.1 to 0.6 and y 0.2 to 0.5; 0.7 lies right of
        // it.
        assertTrue(link.contains(0.3f, 0.4f));
        assertFalse(link.contains(0.7f, 0.4f));
        // The target html/../html/a1.html and a1's href html/a1.html differ as text, yet the link
        // still resolves to a1.
        assertSame(summary.findArticleByKey("a1"), summary.findArticleByLink(link));
    }

    @Test
    public void aSummaryStartingWithAnArticleWithoutPagesStillOpens() throws IOException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = folder.newFolder("unpaged");
        // One page only; the summary's first article, a0, has an empty pages array.
        write(new File(dir, "document.plist"), "<dict><key>title</key><string>Le Journal</string>"
                + "<key>pages</key><array>" + page("1", "") + "</array></dict>");
        write(new File(dir, "summary/summary.plist"), "<dict><key>sections</key><dict><key>toc</key><dict><key>items</key><array>"
                + "<dict><key>collection</key><string>articles</string><key>name</key><string>a0</string></dict>"
                + "<dict><key>collection</key><string>articles</string><key>name</key><string>a1</string></dict>"
                + "</array></dict></dict><key>articles</key><dict>"
                + article("a0", "Online", "News", "")
                + article("a1", "First", "News", "<integer>1</integer>")
                + "</dict></dict>");
        PdfReader reader = start(host, dir);

        assertTrue(loadingErrors.isEmpty());
        ArticleIndex summary = reader.getSummary();
        // a0 still counts as an article, but only a1 is listed on page 1.
        assertEquals(2, summary.getArticles().length);
        assertEquals(1, summary.getArticlesOnPage(1).length);
    }

    @Test
    public void anUnreadableIssueIsReportedAndNotOpened() throws IOException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = folder.newFolder("broken");
        // No title and an empty page array: loading this document fails.
        write(new File(dir, "document.plist"), "<dict><key>pages</key><array/></dict>");
        PdfReader reader = start(host, dir);

        // The failure reaches the listener once; the reader then closes itself, clears the current
        // reader and starts no activity.
        assertEquals(1, loadingErrors.size());
        assertTrue(reader.isClosed());
        assertNull(PdfReader.getCurrentReader());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void withoutAValidLicenceTheReaderClosesAfter30Seconds() throws IOException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PdfReader reader = start(host, issue());
        Intent started = shadowOf(host).getNextStartedActivity();

        // The reader activity is built from the intent the host started, so it carries the content
        // path.
        ActivityController<PdfReaderActivity> controller = Robolectric.buildActivity(PdfReaderActivity.class, started);
        Activity created = controller.get();
        // The theme is set on the created activity before setup runs onCreate and builds its
        // views; it is looked up by name among the app's resources.
        created.setTheme(created.getResources().getIdentifier("Theme.AppCompat.NoActionBar", "style", created.getPackageName()));
        PdfReaderActivity activity = controller.setup().get();

        // No licence is configured, so opening shows a dialog, which is the latest one Robolectric
        // tracks.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The activity picks up the reader that start made current.
        assertSame(reader, activity.reader);

        // Advancing the main looper's clock by 29 seconds stays under the 30-second limit; the
        // next 2 seconds cross it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(reader.isClosed());
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(reader.isClosed());
        assertTrue(activity.isFinishing());
        assertNull(PdfReader.getCurrentReader());
        // Closing on the timeout calls onFinishReading exactly once.
        assertEquals(1, finishedReadings);
    }
}
