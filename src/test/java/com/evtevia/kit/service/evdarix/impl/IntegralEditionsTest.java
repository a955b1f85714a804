/*
 * A Robolectric end-to-end test. The ReadersVariant shadow swaps the application's Resources so
 * that client_key reads "readers" before onCreate runs. Launcher.startStandIns starts the servers
 * once per class. The test sets the account's subscription fields on SignInServer, opens the home,
 * signs in through ReadersUserService and waits for both catalog dates to appear. It then clicks
 * into the newest issue's row item and expects a PdfReaderActivity whose content_path directory
 * already holds document.plist.
 */
package com.evtevia.kit.service.evdarix.impl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evdarix.lib.pdfreader.ui.PdfReaderActivity;
import com.evtevia.editions.CoreScope;
import com.evtevia.editions.Launcher;
import com.evtevia.editions.R;
import com.evtevia.editions.service.readers.ReadersUserService;
import com.evtevia.standin.SignInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Integral (evdaRix) editions, in the Readers variant: once a reader whose subscription has the
 * EVDARIX feature (given by the test's own call) is signed in, the home's integral-editions row
 * lists the evdaRix catalog's issues, and a tap opens the downloaded issue in the PDF reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {IntegralEditionsTest.ReadersVariant.class, Launcher.PrecomputedParamsWithoutNativePaint.class})
public class IntegralEditionsTest {
    private static final String EMAIL = "reader@example.com";

    /** Starts the app as the Readers variant's build (its client_key reads "readers"), then as Launcher's instrumentation does. */
    @Implements(Instrumentation.class)
    public static class ReadersVariant extends Launcher.ProvidersFirstInstrumentation {
        @Override
        @Implementation
        protected void callApplicationOnCreate(Application app) throws Exception {
            Resources build = app.getResources();
            // The base context's mResources field is replaced by reflection before
            // super.callApplicationOnCreate, so the application sees "readers" from its very first
            // string lookup.
            Field resources = app.getBaseContext().getClass().getDeclaredField("mResources");
            resources.setAccessible(true);
            // The replacement shares the original assets, metrics and configuration. It overrides
            // only getString(int), so every other resource lookup is unchanged.
            resources.set(app.getBaseContext(), new Resources(build.getAssets(), build.getDisplayMetrics(), build.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return id == R.string.client_key ? "readers" : super.getString(id);
                }
            });
            // Launcher's ProvidersFirstInstrumentation then runs its own startup with the swapped
            // resources in place.
            super.callApplicationOnCreate(app);
        }
    }

    @BeforeClass
    public static void startStandIns() throws Exception {
        // The servers are shared by every test of the class and are stopped once in stopStandIns.
        Launcher.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        Launcher.stopStandIns();
    }

    @Test
    public void theCatalogFillsTheIntegralEditionsRow_aTapOpensTheIssue() throws Exception {
        JsonArray features = new JsonArray();
        features.add("EVDARIX");
        // The feature and status must be set before login, so the sign-in answer grants EVDARIX
        // with an active subscription.
        SignInServer.setAccountField("readers", EMAIL, "subscriptionFeatures", features);
        SignInServer.setAccountField("readers", EMAIL, "subscriptionStatus", new JsonPrimitive("active"));
        // openHome returns once the home's texts include that edition title, so the home has
        // loaded before sign-in starts.
        Activity home = Launcher.openHome(texts -> texts.contains("Édition du 12 décembre 2026"));
        SCRATCHSubscriptionManager signIn = new SCRATCHSubscriptionManager();
        // The empty subscriber only keeps the login running. Its subscription is held in signIn
        // and cancelled at the end.
        CoreScope.get().get(ReadersUserService.class).login(EMAIL, "Readers-2026").subscribe(signIn, state -> { });

        // The dates appear only after sign-in grants the feature, which is why the test waits for
        // them rather than asserting right away.
        View newest = Launcher.waitForText(home.getWindow().getDecorView(), "12 décembre 2026");
        assertNotNull("the row lists the catalog's newest issue", newest);
        assertNotNull(Launcher.waitForText(home.getWindow().getDecorView(), "11 décembre 2026"));
        ((ViewGroup) ((ViewGroup) newest.getParent()).getChildAt(0)).getChildAt(0).performClick();
        // The activity started by the click is read after performClick.
        Activity reader = Launcher.nextStartedActivity();
        assertTrue("the tap opens the PDF reader, not " + reader, reader instanceof PdfReaderActivity);
        // The content_path extra names a directory, and document.plist being a file there shows
        // the issue was downloaded before the reader opened.
        assertTrue(new File(reader.getIntent().getStringExtra("content_path"), "document.plist").isFile());
        signIn.cancel();
    }
}
