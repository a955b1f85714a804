package com.evtevia.editions.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtevia.editions.Launcher;
import com.evtevia.editions.R;
import com.evtevia.kit.KITCoreScope;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.service.StringService;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * An article of the home's breaking-news row opens, from the launcher, on the article screen
 * (the article navigation and the article templates), with the server's title, lead and body, and the ad that
 * its content's ad template configures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.PrecomputedParamsWithoutNativePaint.class})
public class HomeArticleTest {
    @BeforeClass
    public static void startStandIns() throws Exception {
        Launcher.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        Launcher.stopStandIns();
    }

    @Test
    public void aHomeArticleTapOpensTheArticle() throws Exception {
        Activity article = openArticle();
        // The lead is searched for in the whole decor view, so the check does not depend on which
        // of the article's templates lays it out.
        assertNotNull("the article shows its lead", Launcher.waitForText(article.getWindow().getDecorView(), "Résumé : victoire en finale."));
        String body = "L'équipe l'emporte en prolongation devant ses partisans.";
        // waitFor returns the texts it last saw, so the failure message below can print what was
        // on screen if the body never showed.
        List<String> texts = Launcher.waitFor(article, shown -> shown.stream().anyMatch(text -> text.contains(body)));
        assertTrue("the article shows its body: " + texts, texts.stream().anyMatch(text -> text.contains(body)));
        // Prints a description of the article screen to the test output; it asserts nothing.
        System.out.print(Launcher.describe(article));
    }

    @Test
    public void anArticleLoadsItsConfiguredAd() throws Exception {
        Activity article = openArticle();
        View page = article.getWindow().getDecorView();
        String unit = "/0000/editions/sports";
        // The ad is matched by its unit id, so another ad view on the page does not end the wait.
        Launcher.waitFor(article, shown -> Launcher.find(page, AdManagerAdView.class, ad -> unit.equals(ad.getAdUnitId())) != null);
        AdManagerAdView ad = Launcher.find(page, AdManagerAdView.class, view -> unit.equals(view.getAdUnitId()));
        assertNotNull("the article's ad template gives its page an ad: " + Launcher.describe(article), ad);
        // The no-fill text is read from the same string source the app uses, so the check follows
        // the app's localization.
        String noFill = KITCoreScope.get().get(StringService.class).source().get(LocalizedString.AD_NO_CONTENT);
        // The message is looked for only under the ad's parent, not across the whole page.
        assertNotNull("the ads stand-in answered its load: no fill", Launcher.waitForText((View) ad.getParent(), noFill));
    }

    private static Activity openArticle() throws Exception {
        Activity home = Launcher.openHome(texts -> texts.contains("Victoire en finale"));
        TextView cellTitle = Launcher.waitForText(home.findViewById(R.id.root), "Victoire en finale");
        assertNotNull("the breaking-news row lists the article", cellTitle);

        // The title is used only to locate its cell; the tap goes to the cell's last child.
        ViewGroup cell = (ViewGroup) cellTitle.getParent();
        cell.getChildAt(cell.getChildCount() - 1).performClick();
        // The activity that the tap started is returned as the article screen.
        return Launcher.nextStartedActivity();
    }
}
