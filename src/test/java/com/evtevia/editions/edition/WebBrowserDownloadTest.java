/*
 * Opens the home, asks it to present a video, and takes the browser activity this starts. It then
 * fires the web view's download listener as if the page offered a PDF. Next it grants the
 * write-storage permission in the shadow application and through the activity's permission
 * callback. Finally it polls the shadow DownloadManager until a request shows up. It checks that
 * exactly one request was queued, for the offered address, and that its destination ends in the
 * file's name.
 */
package com.evtevia.editions.edition;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.evtevia.editions.Launcher;
import com.evtevia.editions.R;
import com.evtevia.kit.layout.evtevia.VideoComponentImpl;
import com.evtevia.kit.model.VideoSource;
import com.evtevia.kit.navigation.AndroidNavigationListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The in-app browser, as the home opens it for a Vimeo video: a file that its page offers is
 * saved, once the storage permission is granted, to the Downloads folder under its own name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.PrecomputedParamsWithoutNativePaint.class})
public class WebBrowserDownloadTest {
    @BeforeClass
    public static void startStandIns() throws Exception {
        Launcher.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        Launcher.stopStandIns();
    }

    @Test
    public void theBrowserSavesTheOfferedFile() throws Exception {
        Activity home = Launcher.openHome(texts -> texts.contains("Édition du 12 décembre 2026"));
        // The next started activity is cast to WebBrowserActivity, so the test fails with a
        // ClassCastException if presenting the video opens anything else.
        new AndroidNavigationListener(home, home.getWindow().getDecorView())
                .presentVideo(VideoComponentImpl.builder().videoType(VideoSource.vimeo).videoId("76979871").build());
        WebBrowserActivity browser = (WebBrowserActivity) Launcher.nextStartedActivity();

        String offered = "http://127.0.0.1:18080/media/edition-20261209.pdf";
        // The arguments follow DownloadListener.onDownloadStart: URL, user agent, content
        // disposition, MIME type and content length.
        shadowOf((WebView) browser.findViewById(R.id.webview)).getDownloadListener()
                .onDownloadStart(offered, "Android", "attachment", "application/pdf", 681);
        // Robolectric shows no permission dialog, so the grant is set on the shadow and the result
        // callback is invoked by hand with a granted answer.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        browser.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowDownloadManager downloads = shadowOf((DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE));
        // Polls for up to 50 rounds of 100 ms, about 5 s. Each round sleeps for background work,
        // then runs pending main-looper tasks, and the loop stops once a request exists.
        for (int i = 0; i < 50 && downloads.getRequestCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(Uri.parse(offered), request.getUri());
        // Only the last path segment is compared, so the test holds whatever directory the
        // destination names.
        assertEquals("edition-20261209.pdf", request.getDestination().getLastPathSegment());
    }
}
