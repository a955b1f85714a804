package com.evtevia.editions.pages.templates;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evtevia.editions.Launcher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents of the issue that the edition tile opened in the SDK's reader: they list its
 * sections with their pages, and a tap on one moves the reader to its page.
 */
@RunWith(RobolectricTestRunner.class)
// The reader SDK keeps its graph (activation, account, library) in statics, once per process; a
// package of its own gives this test a sandbox of its own, as a new process would.
@Config(instrumentedPackages = "com.evtevia.editions.pages.templates.contents", shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.PrecomputedParamsWithoutNativePaint.class, Launcher.JdkSaxXml.class})
public class ReaderContentsTest {
    @BeforeClass
    public static void startStandIns() throws Exception {
        Launcher.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        Launcher.stopStandIns();
    }

    @Test
    public void theContentsListTheSectionsAndOpenOne() throws Exception {
        Activity reader = PressReaderTileTest.openReader(PressReaderTileTest.openHome());

        reader.findViewById(com.evsanor.pressreader.android.newspaperview.R.id.tools_toc).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Launcher.waitFor(reader, shown -> app.getLatestPopupWindow() != null
                && Launcher.find(app.getLatestPopupWindow().getContentView(), TextView.class, v -> v.getText().toString().equals("Culture")) != null);
        List<String> texts = new ArrayList<>();
        Launcher.collectTexts(app.getLatestPopupWindow().getContentView(), texts);
        assertTrue("the contents show " + texts, String.join("|", texts).endsWith("Actualités|1|Culture|2"));

        View culture = Launcher.find(app.getLatestPopupWindow().getContentView(), TextView.class, v -> v.getText().toString().equals("Culture"));
        ((View) culture.getParent()).performClick();
        texts = Launcher.waitFor(reader, shown -> shown.contains("Saturday, December 12, 2026 · 2 of 2"));
        assertTrue("the reader shows " + texts, texts.contains("Saturday, December 12, 2026 · 2 of 2"));
    }
}
