package com.evtevia.editions.home;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * content server (the stand-in on loopback, where R.raw.config points) holds; a tap on the free one
 * opens its edition screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.PrecomputedParamsWithoutNativePaint.class})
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
    public void launcherOpensTheHomeWithTheServersEditions_andAFreeEditionOpensWithItsSections() throws Exception {
        Activity activity = Launcher.openHome(texts -> texts.contains("Édition du 12 décembre 2026"));
        // The free edition (its price is the app's free product id) in the home's editions row.
        TextView editionTitle = Launcher.waitForText(activity.findViewById(android.R.id.content), "Édition du 12 décembre 2026");
        List<String> texts = new ArrayList<>();
        Launcher.collectTexts(activity.getWindow().getDecorView(), texts);
        assertNotNull("home shows " + texts, editionTitle);
        System.out.print(Launcher.describe(activity));

        // A tap still reaches its screen once the garbage collector has run.
        System.gc();
        ViewGroup thumbnail = (ViewGroup) ((ViewGroup) editionTitle.getParent()).getChildAt(0);
        thumbnail.getChildAt(0).performClick();
        Activity edition = Launcher.nextStartedActivity();
        assertNotNull("the edition screen shows its section", Launcher.waitForText(edition.getWindow().getDecorView(), "Actualités"));
        System.out.print(Launcher.describe(edition));
    }
}
