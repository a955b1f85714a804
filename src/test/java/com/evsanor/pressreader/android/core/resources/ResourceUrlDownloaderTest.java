/*
 * Initializes ServiceLocator and runs the resource download with no server answering, so the
 * bundled zip is unpacked into ARTICLE_HTML's directory. The test then builds a SmartPopupWindow
 * in an activity and checks that its WebView loaded popups.html from that directory. The download
 * has to complete before the popup is built, because the popup loads the unpacked file.
 */
package com.evsanor.pressreader.android.core.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.smartflow.SmartPopupWindow;
import com.evtevia.editions.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * With no server answering, the text view's pages come from the bundled assets (get-base-urls.xml names the zip),
 * and the article popup loads its page from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = Launcher.JdkSaxXml.class)
public class ResourceUrlDownloaderTest {

    @Test
    public void bundledPagesAreUnpackedAndLoaded() {
        // Every later call goes through the locator, so it has to be initialized first.
        ServiceLocator.initInstance(RuntimeEnvironment.getApplication());

        // Blocking until the download completes ensures the files exist before they are checked.
        ServiceLocator.getInstance().getResourceUrlDownloader().download(true).blockingAwait();

        File dir = ResourceUrl.ARTICLE_HTML.getDirectory();
        assertTrue(ResourceUrl.ARTICLE_HTML.isDownloaded());
        assertTrue(new File(dir, "ftvhtmlmain.html").length() > 0);
        assertTrue(new File(dir, "popups.html").length() > 0);
        // The version recorded after unpacking the bundled pages.
        assertEquals("1", ResourceUrl.ARTICLE_HTML.version);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartPopupWindow popup = new SmartPopupWindow(activity, null, null);
        WebView webView = (WebView) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        // Only the path of the loaded URL is compared, so the URL's scheme does not affect the
        // assertion.
        assertEquals(new File(dir, "popups.html").getAbsolutePath(), Uri.parse(shadowOf(webView).getLastLoadedUrl()).getPath());
    }
}
