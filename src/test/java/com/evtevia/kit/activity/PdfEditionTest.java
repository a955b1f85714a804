package com.evtevia.kit.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtevia.editions.Launcher;
import com.evtevia.standin.ContentServer;
import com.quatador.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * A PDF edition (issue_type pdf) from the launcher: a tap on its tile downloads its pdf_url and
 * opens the PDF viewer on the downloaded file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.PrecomputedParamsWithoutNativePaint.class})
public class PdfEditionTest {
    private static final String TITLE = "Édition PDF du 13 décembre 2026";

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
        Activity home = Launcher.openHome(texts -> texts.contains(TITLE));
        // the tile: its front-page image, then its title
        View title = find(home.getWindow().getDecorView(), TITLE);
        ((ViewGroup) ((ViewGroup) title.getParent()).getChildAt(0)).getChildAt(0).performClick();

        Intent viewer = null;
        for (int i = 0; i < 100 && viewer == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null && started.getComponent().getClassName().equals(PdfViewerActivity.class.getName())) {
                viewer = started;
            }
        }
        assertNotNull("the tap opens the PDF viewer", viewer);
        File pdf = new File(viewer.getStringExtra("PDF_URL_EXTRA"));
        assertArrayEquals(Files.readAllBytes(new File(ContentServer.DEFAULT_DATA_DIR, "media/edition-20261213.pdf").toPath()), Files.readAllBytes(pdf.toPath()));
        Activity shown = Robolectric.buildActivity(PdfViewerActivity.class, viewer).setup().get();
        assertNotNull("the viewer shows its PDF view", shown.findViewById(R.id.pdfView));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
