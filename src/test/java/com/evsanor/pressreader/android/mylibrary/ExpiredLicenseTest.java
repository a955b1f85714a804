package com.evsanor.pressreader.android.mylibrary;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.sdk.ReaderSdk;
import com.evtevia.editions.Launcher;
import com.evtevia.standin.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.Date;

/**
 * An expired licence (check_download_license on), from the library against the SDK's stand-in: a
 * tap renews an issue the device ordered and opens it, and shows the server's refusal for one it
 * may no longer read.
 */
@RunWith(RobolectricTestRunner.class)
// The SDK keeps its graph in statics, once per process; a package of its own gives this test a
// sandbox of its own, as a new process would.
@Config(application = Application.class, instrumentedPackages = "com.evsanor.pressreader.android.mylibrary.licence",
        shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.JdkSaxXml.class})
public class ExpiredLicenseTest extends ReaderSdk.Job {
    private static final Date YESTERDAY = new Date(System.currentTimeMillis() - 86400000L);

    @Test
    public void anExpiredIssueIsRenewedWhileTheDeviceMayReadIt() throws Exception {
        // The Evening Courier is not free: only an account with unlimited access (the test's own call) orders it.
        SdkServer.Device device = server.device(ServiceLocator.getInstance().getServiceManager().getPrimaryService().getActivationNumber());
        device.paid = true;
        ReaderSdk.order("1001", "2026-12-12");

        // Its licence has run out (the test's own call): a tap in the library renews it and opens the issue.
        MyLibraryItem item = ServiceLocator.getInstance().getMyLibraryCatalog().findItem("10012026121200000001");
        item.setExpirationDate(YESTERDAY);
        Activity library = ReaderSdk.execute("download");
        assertTrue(ReaderSdk.idleUntil(() -> MyLibraryTest.shown(library).contains(MyLibraryTest.ISSUE_DATE)));
        View row = ((ViewGroup) library.findViewById(R.id.downloads_recycler_view)).getChildAt(0);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        row.performClick();
        assertTrue("the renewed issue opens", ReaderSdk.idleUntil(() -> app.peekNextStartedActivity() != null));
        assertTrue("its licence is renewed", item.getExpirationDate().after(new Date()));

        // The server no longer counts the order (the test's own call): the renewal is refused and nothing opens.
        device.orders.clear();
        item.setExpirationDate(YESTERDAY);
        app.clearNextStartedActivities();
        row.performClick();
        assertTrue("the refusal shows", ReaderSdk.idleUntil(() -> ReaderSdk.texts(library).contains("This issue was not ordered on this device")));
        assertNull(app.peekNextStartedActivity());
    }
}
