package com.evtevia.editions.home;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtevia.editions.Launcher;
import com.evtevia.editions.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An article of the home's breaking-news row opens, from the launcher, on the article screen
 * (the article navigation and the article templates), with the server's title and lead.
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
        Activity home = Launcher.openHome(texts -> texts.contains("Victoire en finale"));
        TextView cellTitle = Launcher.waitForText(home.findViewById(R.id.root), "Victoire en finale");
        assertNotNull("the breaking-news row lists the article", cellTitle);

        ViewGroup cell = (ViewGroup) cellTitle.getParent();
        cell.getChildAt(cell.getChildCount() - 1).performClick();
        Activity article = Launcher.nextStartedActivity();

        assertNotNull("the article shows its lead", Launcher.waitForText(article.getWindow().getDecorView(), "Résumé : victoire en finale."));
        System.out.print(Launcher.describe(article));
    }
}
