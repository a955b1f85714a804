package com.evtevia.editions.pages.templates;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evtevia.editions.Launcher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Listen, in the reader that the edition tile opened on a downloaded issue, plays the issue's radio
 * playlist from the SDK's stand-in (its sections and articles in page order; the speech is the
 * host's text-to-speech), and its next button moves through the articles into the next section.
 */
@RunWith(RobolectricTestRunner.class)
// The reader SDK keeps its graph (activation, account, library) in statics, once per process; a
// package of its own gives this test a sandbox of its own, as a new process would.
@Config(instrumentedPackages = "com.evtevia.editions.pages.templates.radio", shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.PrecomputedParamsWithoutNativePaint.class, Launcher.JdkSaxXml.class,
        Launcher.InProcessMediaSession.class, Launcher.InProcessMediaController.class, Launcher.InProcessTransportControls.class, Launcher.AndroidViewAnimator.class})
public class ReaderRadioTest {
    @BeforeClass
    public static void startStandIns() throws Exception {
        Launcher.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        Launcher.stopStandIns();
    }

    @Test
    public void listenPlaysTheIssuesRadioPlaylist() throws Exception {
        Activity reader = PressReaderTileTest.openReader(PressReaderTileTest.openHome());

        reader.findViewById(com.evsanor.pressreader.android.newspaperview.R.id.tools_listen).performClick();

        // The playlist starts at the first article of the issue's first section.
        List<String> texts = Launcher.waitFor(reader, shown -> shown.contains("Le budget de la ville adopté"));
        assertTrue("the radio shows " + texts, texts.contains("Saturday, December 12, 2026 · Actualités") && texts.contains("Le budget de la ville adopté"));

        // Next plays the following article, and past the section's last one the next section's first.
        reader.findViewById(com.evsanor.pressreader.android.radio.R.id.playback_control_next).performClick();
        Launcher.waitFor(reader, shown -> shown.contains("Premières neiges sur Montréal"));
        reader.findViewById(com.evsanor.pressreader.android.radio.R.id.playback_control_next).performClick();
        texts = Launcher.waitFor(reader, shown -> shown.contains("Un hiver au théâtre"));
        assertTrue("the radio shows " + texts, texts.contains("Saturday, December 12, 2026 · Culture") && texts.contains("Un hiver au théâtre"));
    }
}
