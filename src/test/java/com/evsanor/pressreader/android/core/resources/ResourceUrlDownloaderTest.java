package com.evsanor.pressreader.android.core.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.util.Xml;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.smartflow.SmartPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * With no server answering, the text view's pages come from the bundled assets (get-base-urls.xml names the zip),
 * and the article popup loads its page from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ResourceUrlDownloaderTest.JdkSaxXml.class)
public class ResourceUrlDownloaderTest {

    @Test
    public void bundledPagesAreUnpackedAndLoaded() {
        ServiceLocator.initInstance(RuntimeEnvironment.getApplication());

        ServiceLocator.getInstance().getResourceUrlDownloader().download(true).blockingAwait();

        File dir = ResourceUrl.ARTICLE_HTML.getDirectory();
        assertTrue(ResourceUrl.ARTICLE_HTML.isDownloaded());
        assertTrue(new File(dir, "ftvhtmlmain.html").length() > 0);
        assertTrue(new File(dir, "popups.html").length() > 0);
        assertEquals("1", ResourceUrl.ARTICLE_HTML.version);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartPopupWindow popup = new SmartPopupWindow(activity, null, null);
        WebView webView = (WebView) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(new File(dir, "popups.html").getAbsolutePath(), Uri.parse(shadowOf(webView).getLastLoadedUrl()).getPath());
    }

    /** Robolectric has no native Expat behind android.util.Xml's stream parser: the JDK's SAX parser reads the stream instead. */
    @Implements(Xml.class)
    public static class JdkSaxXml {
        @Implementation
        protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws Exception {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            InputSource source = new InputSource(in);
            source.setEncoding(encoding.name().replace('_', '-'));
            reader.parse(source);
        }
    }
}
