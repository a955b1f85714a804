package com.evsanor.pressreader.android.core.autodelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evsanor.pressreader.android.core.Resource;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.autodelivery.repository.AutoDeliverySubscriptionRepository;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.sdk.ReaderSdk;
import com.evtevia.editions.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Auto-delivery, against the SDK's stand-in: subscribing to a title turns auto-delivery on, and the
 * sync that WorkManager then runs ({@code DQSyncWorker}) lists the title's new issue in the library.
 */
@RunWith(RobolectricTestRunner.class)
// The SDK keeps its graph in statics, once per process; a package of its own gives this test a
// sandbox of its own, as a new process would.
@Config(application = Application.class, instrumentedPackages = "com.evsanor.pressreader.android.core.autodelivery.sandbox",
        shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.JdkSaxXml.class})
public class AutoDeliveryTest extends ReaderSdk.Job {
    // Returns true when the library catalog holds an item of this cid issued on 12 December 2026;
    // GregorianCalendar counts months from zero, so 11 is December. It loops over a copy of the
    // items, so a change to the catalog's list during the loop does not affect it.
    private static boolean listed(String cid) {
        for (MyLibraryItem item : new ArrayList<>(ServiceLocator.getInstance().getMyLibraryCatalog().getItems())) {
            if (cid.equals(item.getCid()) && new GregorianCalendar(2026, 11, 12).getTime().equals(item.getIssueDate())) {
                return true;
            }
        }
        return false;
    }

    /** Subscribes the title to auto-delivery and waits until the subscription is processed; its outcomes. */
    private static List<String> subscribe(String cid, Service service) throws InterruptedException {
        List<String> processed = new ArrayList<>();
        // The listener adds "subscribed" on success or the error text on failure, so the list's
        // first entry tells the outcome.
        AutoDeliverySubscriptionRepository.manageSubscriptions(cid, false, true, false, service,
                new AutoDeliverySubscriptionRepository.OnSubscriptionProcessedListener() {
                    @Override
                    public void onSubscriptionProcessed() {
                        processed.add("subscribed");
                    }

                    @Override
                    public void onError(String error) {
                        processed.add(error);
                    }
                });
        // Waits until either callback has run; if neither does, the assertion fails.
        assertTrue(ReaderSdk.idleUntil(() -> !processed.isEmpty()));
        return processed;
    }

    @Test
    public void subscribingTurnsAutoDeliveryOnAndTheSyncListsTheNewIssue() throws Exception {
        Service service = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        // Both start false, so the later checks show what the subscription changed.
        assertFalse(ServiceLocator.getInstance().getUserSettings().isAutoDelivery());
        assertFalse(listed("2940"));

        List<String> processed = subscribe("2940", service);
        assertEquals("subscribed", processed.get(0));
        assertEquals("2940", AutoDeliverySubscriptionRepository.getByCid("2940", service).getCid());
        assertTrue("auto-delivery turns on", ServiceLocator.getInstance().getUserSettings().isAutoDelivery());
        // The sync runs in the background, so the listing is waited for instead of checked once.
        assertTrue("the sync lists the new issue", ReaderSdk.idleUntil(() -> listed("2940")));
    }

    @Test
    public void aSubscriptionTheServerRefusesLeavesTheListLoaded() throws Exception {
        Service service = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        List<String> processed = subscribe("9999", service);
        assertEquals("Failed", processed.get(0));
        // After the failure, the repository's subscription list must reach Loaded instead of
        // staying in a loading state.
        assertTrue("the list is not left loading", ReaderSdk.idleUntil(
                () -> AutoDeliverySubscriptionRepository.autoDeliverySubscriptions.getValue() instanceof Resource.Loaded));
    }
}
