package com.evsanor.pressreader.android.core.hotzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.hotzone.model.HotzoneInfo;
import com.evsanor.pressreader.android.core.hotzone.model.Status;
import com.evsanor.pressreader.android.core.net.SponsorshipManagerService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.sdk.ReaderSdk;
import com.evtevia.editions.Launcher;
import com.evtevia.standin.SdkHotspotRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hotspot, against the SDK's stand-in: the {@code token} command hands the access token to the
 * server, and the hotspot's status and info follow from what the token opens; the reader's switch
 * turns it off.
 */
@RunWith(RobolectricTestRunner.class)
// The SDK keeps its graph in statics, once per process; a package of its own gives this test a
// sandbox of its own, as a new process would.
@Config(application = Application.class, instrumentedPackages = "com.evsanor.pressreader.android.core.hotzone.sandbox",
        shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.JdkSaxXml.class})
public class HotspotTest extends ReaderSdk.Job {
    @Test
    public void theTokenCommandOpensTheHotspotThatTheReaderSwitchesOff() throws Exception {
        HotzoneController hotzone = ServiceLocator.getInstance().getHotzoneController();
        assertNull("a token that opens nothing starts no screen", ReaderSdk.execute("token", "token", "unknown"));
        assertFalse(hotzone.getLastStatus().isActive());

        server.routes(SdkHotspotRoutes.class).sponsor("pass-1", "bibliotheque-centrale");
        ReaderSdk.execute("token", "token", "pass-1");
        Status status = hotzone.getLastStatus();
        assertTrue(status.isActive());
        assertEquals("Bibliothèque centrale", status.title);
        assertTrue(hotzone.isEnabled());
        Service service = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        HotzoneInfo info = hotzone.getHotZoneInfo(service, status.id).blockingGet();
        assertEquals("Offert par la Bibliothèque centrale", info.broughtToYouBy);

        SponsorshipManagerService.setHotzoneStatus(false).blockingAwait();
        hotzone.getStateSync();
        assertFalse("the reader turned it off", hotzone.isEnabled());
    }
}
