/*
 * Fetches a list of image captions for a gallery resource, either on its own background thread or
 * by a direct call to getCaptions. The constructor starts a thread whose run() calls getCaptions
 * and then hands the result to the listener on that same thread. getCaptions builds a
 * media-service URL from the part of the resource id before the first slash, and
 * parseAndStoreCaptionXML turns the XML response into one list entry per caption or jpg text.
 * Failures are printed or swallowed, so callers get an empty or partial list rather than an
 * exception.
 */
package com.evsanor.pressreader.android.core.graphics;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoadGalleryCaptionTask implements Runnable {
    private String resourceId;
    private LoadGalleryCaptionListener listener;
    private ArrayList<String> listOfCaptions;

    public LoadGalleryCaptionTask(String resourceId, ArrayList<String> listOfCaptions, LoadGalleryCaptionListener listener) {
        this.resourceId = resourceId;
        this.listOfCaptions = listOfCaptions;
        this.listener = listener;
        // All fields are assigned before start(), so run() sees them.
        Thread t = new Thread(this);
        t.start();
    }

    @Override
    public void run() {
        // The result replaces the list passed to the constructor; that caller-supplied list is
        // never filled.
        listOfCaptions = getCaptions(resourceId);
        listener.listOfCaptions(listOfCaptions);
    }

    public interface LoadGalleryCaptionListener {
        void listOfCaptions(ArrayList<String> listOfCaptions);
    }

    public static ArrayList<String> getCaptions(String resourceId) {
        ArrayList<String> listOfCaptions = new ArrayList<String>();
        String[] params = resourceId.split("/");
        // An id without a slash, such as "abc", yields one element and an empty result; "abc/7"
        // requests "abc".
        if (params.length >= 2) {
            String id = params[0];
            try {
                URL url = new URL("http://media.example/mediaservice/" + id);
                listOfCaptions=parseAndStoreCaptionXML(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return listOfCaptions;
    }

    private static ArrayList<String> parseAndStoreCaptionXML(URL url) {

        ArrayList<String> listOfCaptions = new ArrayList<String>();

        XmlPullParserFactory factory;
        XmlPullParser parser;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            parser = factory.newPullParser();
            InputStream responseStream = getInputStream(url);
            if (responseStream == null) {
                return listOfCaptions;
            }
            parser.setInput(responseStream, "UTF_8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                // getAttributeCount is -1 on non-start-tag events, so only start tags with exactly
                // three attributes are read as caption entries.
                if (parser.getAttributeCount() == 3) {
                    String caption = parser.getAttributeValue(null, "caption");
                    if(caption!=null)
                    {
                        listOfCaptions.add(caption);
                        // Together with the loop's own next(), this advances two events past a
                        // caption element.
                        parser.next();
                    }

                } else {
                    name = parser.getText();
                    if (name != null) {
                        // Text containing "jpg" in any case adds an empty string, so that entry
                        // still takes one list slot.
                        if (name.toLowerCase().contains("jpg")) {
                            listOfCaptions.add("");
                        }
                    }
                }
                eventType = parser.next();
            }


        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return listOfCaptions;
    }

    private static InputStream getInputStream(URL url) {
        try {
            // Any IOException becomes null, which the parser turns into an empty list.
            return url.openConnection().getInputStream();
        } catch (IOException e) {
            return null;
        }
    }
}
