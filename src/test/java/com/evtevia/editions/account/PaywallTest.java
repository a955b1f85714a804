package com.evtevia.editions.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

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
 * A signed-out user of the default variant (ledevoir) meets the paywall: a tap on a paid
 * edition's front page shows the offers (account_subscription_dialog), and the home's account
 * header leads to sign-in (account_login_dialog).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.PrecomputedParamsWithoutNativePaint.class})
public class PaywallTest {
    @BeforeClass
    public static void startStandIns() throws Exception {
        Launcher.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        Launcher.stopStandIns();
    }

    @Test
    public void aSignedOutTapOnAPaidEditionShowsTheOffers() throws Exception {
        // The condition handed to openHome names a text the home is expected to show before the
        // test looks for the edition tile.
        Activity home = Launcher.openHome(texts -> texts.contains("Settings"));
        // The edition's tile: its front page (the tapped image) above its title.
        ViewGroup tile = (ViewGroup) Launcher.waitForText(home.findViewById(R.id.root), "Édition du 11 décembre 2026").getParent();
        ((ViewGroup) tile.getChildAt(0)).getChildAt(0).performClick();

        Activity offers = Launcher.nextStartedActivity();

        List<String> shown = Arrays.asList("Account subscription first offer description", "Account subscription second offer description",
                "Account subscription price not available", "Account subscription subscribe button title");
        // waitFor gets the same check that the assertion then makes. If the strings never all
        // appear, the assertion message lists the texts that were shown.
        List<String> texts = Launcher.waitFor(offers, t -> t.containsAll(shown));
        assertTrue("the paywall shows " + texts, texts.containsAll(shown));
    }

    @Test
    public void theHomesAccountHeaderLeadsToSignIn() throws Exception {
        Activity home = Launcher.openHome(texts -> texts.contains("Home account login button title"));
        Launcher.waitForText(home.findViewById(R.id.root), "Home account login button title").performClick();

        Activity signIn = Launcher.nextStartedActivity();

        List<String> shown = Arrays.asList("Account email field title", "Account password field title", "Account login button title");
        List<String> texts = Launcher.waitFor(signIn, t -> t.containsAll(shown));
        assertTrue("sign-in shows " + texts, texts.containsAll(shown));
    }
}
