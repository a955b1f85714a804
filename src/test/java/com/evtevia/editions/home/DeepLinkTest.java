/*
 * Checks that a browsable VIEW intent for an article link resolves to SplashActivity, then builds
 * the splash with that intent. It watches the activities the splash starts until one targets
 * StandaloneArticleActivity. That intent then builds the article screen, and the test waits for
 * its title and for a text containing the body.
 */
package com.evtevia.editions.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.evtevia.editions.Launcher;
import com.evtevia.editions.edition.standalone.StandaloneArticleActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A link editions://article/&lt;id&gt; (a browser's VIEW of a BROWSABLE link) reaches the splash, which
 * opens that article: its screen shows the content server's title and body.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.PrecomputedParamsWithoutNativePaint.class})
public class DeepLinkTest {
    @BeforeClass
    public static void startStandIns() throws Exception {
        Launcher.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        Launcher.stopStandIns();
    }

    @Test
    public void anArticleLinkOpensTheArticleThroughTheSplash() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("editions://article/c-20261212-2")).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution goes through the manifest's intent filters as Robolectric registers them, so
        // this fails if no filter on the splash matches the link.
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        Robolectric.buildActivity(SplashActivity.class, link).setup();
        Intent article = null;
        // Up to 50 rounds, each of which idles the main looper and takes the next started intent.
        // With none yet it sleeps 100 ms. Intents for other activities are dropped without
        // sleeping.
        for (int i = 0; i < 50 && article == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) Thread.sleep(100);
            else if (started.getComponent() != null && started.getComponent().getClassName().equals(StandaloneArticleActivity.class.getName())) article = started;
        }
        assertNotNull("the splash opens the article", article);
        // Robolectric does not launch the activities an app starts, so the article screen is built
        // by hand from the captured intent.
        Activity screen = Robolectric.buildActivity(StandaloneArticleActivity.class, article).setup().get();
        assertNotNull("the article shows its title", Launcher.waitForText(screen.getWindow().getDecorView(), "Victoire en finale"));
        String body = "L'équipe l'emporte en prolongation devant ses partisans.";
        // The body is matched with contains, so it may sit inside a longer text.
        List<String> texts = Launcher.waitFor(screen, shown -> shown.stream().anyMatch(text -> text.contains(body)));
        assertTrue("the article shows its body: " + texts, texts.stream().anyMatch(text -> text.contains(body)));
    }
}
