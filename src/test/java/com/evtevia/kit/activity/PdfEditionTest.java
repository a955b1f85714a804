/*
 * This test opens the home, waits for a PDF edition's title and taps the view at the first
 * position of the first child of the title's parent. It then checks that the next started activity
 * is PdfViewerActivity, that it has the pdfView, and that the file named by its PDF_URL_EXTRA has
 * the same bytes as the content server's media file.
 */
package com.evtevia.kit.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evtevia.editions.Launcher;
import com.evtevia.standin.ContentServer;
import com.quatador.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * A PDF edition (issue_type pdf) from the launcher: a tap on its tile downloads its pdf_url and
 * opens the PDF viewer on the downloaded file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.PrecomputedParamsWithoutNativePaint.class})
public class PdfEditionTest {
    private static final String TITLE = "Édition PDF du 9 décembre 2026";

    @BeforeClass
    public static void startStandIns() throws Exception {
        Launcher.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        Launcher.stopStandIns();
    }

    @Test
    public void aTapOnAPdfEditionOpensTheViewerOnItsPdf() throws Exception {
        // The home is opened once the edition's title is among the shown texts.
        Activity home = Launcher.openHome(texts -> texts.contains(TITLE));
        // the tile: its front-page image, then its title
        View title = Launcher.waitForText(home.getWindow().getDecorView(), TITLE);
        ((ViewGroup) ((ViewGroup) title.getParent()).getChildAt(0)).getChildAt(0).performClick();

        // The activity the tap started; the test expects exactly the viewer.
        Activity viewer = Launcher.nextStartedActivity();
        assertTrue("the tap opens the PDF viewer, not " + viewer, viewer instanceof PdfViewerActivity);
        assertNotNull(viewer.findViewById(R.id.pdfView));
        // The extra is read as a local file path, and its bytes are read straight from disk.
        File pdf = new File(viewer.getIntent().getStringExtra("PDF_URL_EXTRA"));
        // A byte-for-byte match with the server's file shows the viewer got the downloaded copy,
        // not another file.
        assertArrayEquals(Files.readAllBytes(new File(ContentServer.DEFAULT_DATA_DIR, "media/edition-20261209.pdf").toPath()), Files.readAllBytes(pdf.toPath()));
    }
}
