package com.evtevia.editions.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.sdk.PressReader;
import com.evtevia.editions.Launcher;
import com.evtevia.editions.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start as a user meets it: the launcher opens the home, which lists the editions that the
 * content server (the stand-in on loopback, where R.raw.config points) holds, while the reader SDK
 * activates and loads its catalog from its stand-in; a tap on the free edition opens its edition
 * screen; -Dsdk.command then runs one of the SDK's commands.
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
    public void launcherOpensTheHomeWithTheServersEditions_andAFreeEditionOpensWithItsSections() throws Exception {
        Activity activity = Launcher.openHome(texts -> texts.contains("Édition du 12 décembre 2026"));
        // The free edition (its price is the app's free product id) in the home's editions row.
        TextView editionTitle = Launcher.waitForText(activity.findViewById(R.id.root), "Édition du 12 décembre 2026");
        List<String> texts = new ArrayList<>();
        Launcher.collectTexts(activity.getWindow().getDecorView(), texts);
        assertNotNull("home shows " + texts, editionTitle);
        System.out.print(Launcher.describe(activity));

        PressReader sdk = PressReader.getInstance();
        Launcher.waitFor(activity, shown -> sdk.isCatalogLoaded());
        assertTrue("the reader SDK activates and loads its catalog", sdk.isActivated() && sdk.isCatalogLoaded());
        System.out.println("Reader SDK: activated, catalog loaded");

        // A tap still reaches its screen once the garbage collector has run.
        System.gc();
        ViewGroup thumbnail = (ViewGroup) ((ViewGroup) editionTitle.getParent()).getChildAt(0);
        thumbnail.getChildAt(0).performClick();
        Activity edition = Launcher.nextStartedActivity();
        assertNotNull("the edition screen shows its section", Launcher.waitForText(edition.getWindow().getDecorView(), "Actualités"));
        System.out.print(Launcher.describe(edition));

        // -Dsdk.command=NAME[?key=value&...]: one of the SDK's own commands, as PressReader.execute runs it.
        String command = System.getProperty("sdk.command", "");
        if (!command.isEmpty()) {
            Uri uri = Uri.parse("sdk:///" + command);
            Map<String, String> parameters = new LinkedHashMap<>();
            for (String name : uri.getQueryParameterNames()) {
                parameters.put(name, uri.getQueryParameter(name));
            }
            sdk.execute(uri.getLastPathSegment(), parameters, null);
            Activity screen = Launcher.nextStartedActivity();
            Launcher.waitFor(screen, shown -> false);
            System.out.print(Launcher.describe(screen));
        }
    }
}
