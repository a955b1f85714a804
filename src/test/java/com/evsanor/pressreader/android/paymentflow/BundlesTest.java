package com.evsanor.pressreader.android.paymentflow;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.BundleService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.sdk.ReaderSdk;
import com.evtevia.editions.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The bundles of an account, in its details (the SDK's "My account"), against its stand-in: an
 * account that a test's own call marks paid has its bundle listed there, and cancels it.
 */
@RunWith(RobolectricTestRunner.class)
// The SDK keeps its graph in statics, once per process; a package of its own gives this test a
// sandbox of its own, as a new process would.
@Config(application = Application.class, instrumentedPackages = "com.evsanor.pressreader.android.paymentflow.bundles",
        shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.JdkSaxXml.class})
public class BundlesTest extends ReaderSdk.Job {
    private static final String BUNDLE = "English titles, monthly";

    private static Service primary() {
        return ServiceLocator.getInstance().getServiceManager().getPrimaryService();
    }

    @Test
    public void aPaidAccountsBundleIsListedInItsDetailsAndCancelledThere() throws Exception {
        Activity screen = ReaderSdk.execute("publications");
        server.paidAccounts = true;
        ReaderSdk.openSignIn(screen);
        ReaderSdk.signIn(screen, "marie.tremblay@example.com", "Neige-2026");
        assertTrue(ReaderSdk.idleUntil(() -> primary() != null && primary().isRegisteredUser()));
        ReaderSdk.settle();
        ReaderSdk.tab(screen, com.evsanor.sdk.R.id.tab_more);
        assertTrue(ReaderSdk.tap(screen, "My account"));
        assertTrue("the account's bundle is listed", ReaderSdk.idleUntil(() -> ReaderSdk.texts(screen).contains(BUNDLE)));

        assertTrue(ReaderSdk.tap(screen, BUNDLE));
        assertTrue(ReaderSdk.tap(screen, "Yes"));
        assertTrue(ReaderSdk.idleUntil(() -> !ReaderSdk.texts(screen).contains(BUNDLE)));
        assertTrue("the server took the cancel", BundleService.getUserBundleProduct(primary()).blockingGet().isEmpty());
    }
}
