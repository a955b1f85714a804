/*
 * These tests open the home through Launcher, tap its "Settings" text and wait until every
 * expected settings row is shown. The Launcher's services are started once for the class and
 * stopped after it. On a phone the tap starts a new activity that holds the rows. With the sw600dp
 * qualifier no new activity is checked; the home's settings pane becomes visible and shows the
 * rows.
 */
package com.evtevia.editions.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.evtevia.editions.Launcher;
import com.evtevia.editions.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The home's settings button opens the settings (the "settings" template) with their rows: a
 * screen of its own on a phone, a pane beside the home on a tablet, where the home starts too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.PrecomputedParamsWithoutNativePaint.class})
public class SettingsTest {
    // Checked with containsAll, so their order and any other texts on screen do not matter.
    private static final List<String> ROWS = Arrays.asList("Download auto", "Settings automatically delete editions", "3 éditions", "Contact us");

    @BeforeClass
    public static void startStandIns() throws Exception {
        Launcher.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        Launcher.stopStandIns();
    }

    @Test
    public void onAPhoneSettingsOpenAsTheirOwnScreen() throws Exception {
        // Waits until the home shows the "Settings" text before looking it up to tap it.
        Activity home = Launcher.openHome(texts -> texts.contains("Settings"));
        Launcher.waitForText(home.findViewById(R.id.root), "Settings").performClick();

        Activity settings = Launcher.nextStartedActivity();

        // waitFor returns the texts last shown, so the assertion's message lists them if the rows
        // never appear.
        List<String> texts = Launcher.waitFor(settings, shown -> shown.containsAll(ROWS));
        assertTrue("settings show " + texts, texts.containsAll(ROWS));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheHomeStartsAndSettingsSlideInBesideIt() throws Exception {
        Activity home = Launcher.openHome(texts -> texts.contains("Settings"));
        Launcher.waitForText(home.findViewById(R.id.root), "Settings").performClick();

        // On a tablet the rows are looked for in the home activity itself, not in a newly started
        // one.
        List<String> texts = Launcher.waitFor(home, shown -> shown.containsAll(ROWS));
        assertEquals(View.VISIBLE, home.findViewById(R.id.settings_pane).getVisibility());
        assertTrue("the settings pane shows " + texts, texts.containsAll(ROWS));
    }
}
