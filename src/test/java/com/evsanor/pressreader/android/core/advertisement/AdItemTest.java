/*
 * Builds SAX attributes for an article interstitial, creates an AdItem from them, then rebuilds
 * the item from its own JSON. It checks that the rebuilt interstitial still lists both of its
 * sizes, in order.
 */
package com.evsanor.pressreader.android.core.advertisement;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.xml.sax.helpers.AttributesImpl;

import java.util.Arrays;

import kotlin.Pair;

/** An article interstitial of the ad config keeps its sizes, also through the cached copy. */
public class AdItemTest {
    @Test
    public void interstitialSizesAreReadFromTheConfigAndItsCache() {
        AttributesImpl attributes = new AttributesImpl();
        String[][] values = {{"placement", "article"}, {"position", "interstitial"}, {"unitId", "/1/interstitial"},
                {"interstitialFirst", "1"}, {"interstitialBetween", "2"}, {"interstitialPerSession", "3"},
                {"interstitialSizes", "320x480,300x250"}};
        for (String[] value : values) {
            // Empty namespace, with the local and qualified names the same and type CDATA.
            attributes.addAttribute("", value[0], value[0], "CDATA", value[1]);
        }

        AdItem item = AdItem.Companion.create(attributes);
        // The cast holds only if the JSON round trip still yields the interstitial subtype.
        AdItem.InterstitialBannerAdItem cached = (AdItem.InterstitialBannerAdItem) AdItem.Companion.create(item.toJson());

        // "320x480,300x250" becomes the pairs (320, 480) and (300, 250), width first, in the
        // string's order.
        assertEquals(Arrays.asList(new Pair<>(320, 480), new Pair<>(300, 250)), cached.getInterstitialSizes());
    }
}
