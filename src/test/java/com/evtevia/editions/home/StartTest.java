package com.evtevia.editions.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evtevia.editions.Launcher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The start as a user meets it: the launcher opens the home, which lists the editions that the
 * content server (the stand-in on loopback, where R.raw.config points) holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.PrecomputedParamsWithoutNativePaint.class, Launcher.JdkSaxXml.class})
public class StartTest {
    @BeforeClass
    public static void startStandIns() throws Exception {
        Launcher.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        Launcher.stopStandIns();
    }

    @Test
    public void launcherOpensTheHomeWithTheServersEditions() throws Exception {
        Activity activity = Launcher.openHome(texts -> texts.contains("Édition du 12 décembre 2026"));
        List<String> texts = new ArrayList<>();
        Launcher.collectTexts(activity.getWindow().getDecorView(), texts);
        assertTrue("home shows " + texts, texts.contains("Édition du 12 décembre 2026"));
        System.out.print(Launcher.describe(activity));
    }
}
