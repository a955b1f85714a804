package com.evsanor.pressreader.android.viewcontroller;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.logger.LogPacker;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.sdk.ReaderSdk;
import com.evtevia.editions.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The SDK's settings tab, opened from its navigation bar, and the logs that {@code PressReader.getLogs}
 * gathers before it uploads them (the upload asks an outside host that the code names; not run here).
 */
@RunWith(RobolectricTestRunner.class)
// The SDK keeps its graph in statics, once per process; a package of its own gives this test a
// sandbox of its own, as a new process would.
@Config(application = Application.class, instrumentedPackages = "com.evsanor.pressreader.android.viewcontroller.sandbox",
        shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.JdkSaxXml.class})
public class SettingsTest extends ReaderSdk.Job {
    @Test
    public void theSettingsTabOpensTheSettings() throws Exception {
        Activity screen = ReaderSdk.execute("publications");
        ReaderSdk.tab(screen, com.evsanor.sdk.R.id.tab_more);
        assertTrue(ReaderSdk.tap(screen, "More settings"));
        assertTrue(ReaderSdk.idleUntil(() -> screen.findViewById(R.id.settings_fragment_container) != null));
    }

    @Test
    public void theLogsGatherTheFileLogs() throws Exception {
        Timber.w("SettingsTest", "a line for the logs");
        // The folder of the SDK's context, where its file logs are written.
        File log = new File(DataStorageHelper.getInternalDir(ServiceLocator.getInstance().getContext()), "logs/log0");
        assertTrue(ReaderSdk.idleUntil(() -> log.exists()
                && new String(readAll(log), StandardCharsets.UTF_8).contains("a line for the logs")));
        File packed = LogPacker.getLogs().blockingGet();
        assertTrue("the packed logs hold more than an empty archive", packed.length() > 32);
    }

    private static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }
}
