/*
 * Fetches advertisement data through blocking XML requests. Each method builds a body that starts
 * with the screen size tag and registers an android.sax listener on the response. That listener
 * turns each matching element's attributes into an item and adds it to a local list, which is
 * returned after sendRequest. getGoogleAdsBanners and getTextViewAd print send failures and return
 * whatever was collected, possibly an empty list. The other methods let the exception reach the
 * caller.
 */
package com.evsanor.pressreader.android.core.net;

import android.sax.StartElementListener;
import android.util.Pair;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.advertisement.AdItem;
import com.evsanor.pressreader.android.core.advertisement.AdvertisementItem;
import com.evsanor.pressreader.android.core.advertisement.AdvertisementPlasticBag;
import com.evsanor.pressreader.android.core.advertisement.AdvertisementPopupItem;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class AdvertisementService {

    /**
     * Banners are read from banner elements nested under googleAds. After a send failure the list
     * keeps whatever was added before it.
     */
    public static List<AdItem> getGoogleAdsBanners(Service service) {
        HttpRequestHelper r = new HttpRequestHelper("get-google-ads-banners");
        r.setRequestBody(getScreenCharacteristicsTag());

        final List<AdItem> ads = new ArrayList<>();

        addGoogleAdBannerListener(r, ads);

        try {
            r.sendRequest(service);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ads;
    }

    public static List<AdvertisementItem> getSplashScreenAdvertisement(Service service) throws Exception {
        HttpRequestHelper r = new HttpRequestHelper("get-ad-splash-screen");
        r.setRequestBody(getScreenCharacteristicsTag());

        final List<AdvertisementItem> splashScreenItems = new ArrayList<>();

        addAdvertisementItemListener(r, splashScreenItems);
        r.sendRequest(service);

        return splashScreenItems;
    }

    public static List<AdvertisementItem> getOrderAdvertisement(Service service, String cid)
            throws Exception {
        HttpRequestHelper request = new HttpRequestHelper("get-order-screen-ad");
        // The cid element follows the screen tag in the body.
        request.setRequestBody(getScreenCharacteristicsTag() + "<cid>" + cid + "</cid>");

        final List<AdvertisementItem> list = new ArrayList<>();

        addAdvertisementItemListener(request, list);
        request.sendRequest(service);

        return list;
    }

    public static List<AdvertisementPopupItem> getAdvertisementPopupBanners(Service service)
            throws Exception {
        HttpRequestHelper r = new HttpRequestHelper("get-ad-popup-banners");
        r.setRequestBody(getScreenCharacteristicsTag());

        final List<AdvertisementPopupItem> list = new ArrayList<>();

        addAdvertisementPopupItemListener(r, list);
        r.sendRequest(service);

        return list;
    }


    public static List<AdvertisementPopupItem> getTextViewAd(Service service, MyLibraryItem issue) {
        HttpRequestHelper r = new HttpRequestHelper("get-text-view-ad");
        // Requests ads for one issue, identified by its cid and its issue date as formatted by
        // AdvertisementPlasticBag.formatDateForRequest.
        r.setRequestBody(getScreenCharacteristicsTag() + String.format("<item cid=\"%1$s\" date=\"%2$s\"/>", issue.getCid(), AdvertisementPlasticBag.formatDateForRequest(issue.getIssueDate())));

        final List<AdvertisementPopupItem> list = new ArrayList<>();

        addAdvertisementPopupItemListener(r, list);

        try {
            r.sendRequest(service);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    public static List<AdvertisementPlasticBag> getAdvertisementPlasticBags(Service service, List<MyLibraryItem> collections) throws Exception {
        HttpRequestHelper r = new HttpRequestHelper("get-ad-plastic-bag");

        final List<AdvertisementPlasticBag> plasticBags = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append(getScreenCharacteristicsTag());
        // One item element per library item, in list order. An empty list sends only the screen
        // tag.
        for (MyLibraryItem collection : collections) {
            sb.append(String.format("<item cid=\"%1$s\" date=\"%2$s\"/>", collection.getCid(), AdvertisementPlasticBag.formatDateForRequest(collection.getIssueDate())));
        }

        r.setRequestBody(sb.toString());

        r.getResponseElement().getChild("item").setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                AdvertisementPlasticBag item = new AdvertisementPlasticBag(attributes);
                plasticBags.add(item);
            }
        });

        r.sendRequest(service);

        return plasticBags;
    }


    private static void addAdvertisementPopupItemListener(HttpRequestHelper request, final List<AdvertisementPopupItem> advertisementPopupItems) {
        request.getResponseElement().getChild("item").setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Popup items are added without any validity check.
                AdvertisementPopupItem item = new AdvertisementPopupItem(attributes);
                advertisementPopupItems.add(item);
            }
        });
    }

    private static void addAdvertisementItemListener(HttpRequestHelper request, final List<AdvertisementItem> advertisementItems) {
        request.getResponseElement().getChild("item").setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                AdvertisementItem item = new AdvertisementItem(attributes);
                // Items that fail isValid are dropped, so the list can be shorter than the number
                // of item elements.
                if (item.isValid()) {
                    advertisementItems.add(item);
                }
            }
        });
    }

    private static void addGoogleAdBannerListener(HttpRequestHelper request, List<AdItem> array) {
        request.getResponseElement().getChild("googleAds").getChild("banner").setStartElementListener(attributes -> array.add(AdItem.Companion.create(attributes)));
    }

    /**
     * Scale is always sent as 1. For example, a 1080 by 1920 screen gives <screenSize width="1080"
     * height="1920" scale="1"/>.
     */
    private static String getScreenCharacteristicsTag() {
        Pair<Integer, Integer> screenSize = ViewUtils.getScreenSize();
        return String.format("<screenSize width=\"%1$s\" height=\"%2$s\" scale=\"1\"/>", screenSize.first, screenSize.second);
    }
}
