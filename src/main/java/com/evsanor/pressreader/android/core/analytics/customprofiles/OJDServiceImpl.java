package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.text.TextUtils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

/**
 * Reports a page view by opening a connection to the formatted URL.
 */
public final class OJDServiceImpl implements AnalyticProfileService {

    private final AnalyticProfile profile;

    public OJDServiceImpl(AnalyticProfile profile) {
        this.profile = profile;
    }

    @Override
    public void pageView(String pageUrl) {
       pageViewImpl(pageUrl);
    }

    /**
     * Static, so cookies from one response go out with every later request of every instance
     * to a matching host.
     */
    private static CookieManager sCookieMonster = new CookieManager();

    public static void pageViewImpl(String postUrl) {
        try {
            URL url = new URL(postUrl);
            URI uri = new URI(url.getProtocol(), url.getHost(), null, null);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            List<HttpCookie> cookies = sCookieMonster.getCookieStore().get(uri);
            if (!cookies.isEmpty()) {
                // All stored cookies matching this URL go into one Cookie header, separated by ";".
                String cookiesString = TextUtils.join(";", cookies);
                urlConnection.setRequestProperty("Cookie", cookiesString);
            }
            urlConnection.connect();

            // Cookies are stored only from 2xx responses, and only the first cookie parsed from
            // each header.
            if (urlConnection.getResponseCode() >= 200 && urlConnection.getResponseCode() < 300) {
                List<String> cookieList = urlConnection.getHeaderFields().get("Set-Cookie");
                if (cookieList != null) {
                    for (String string : cookieList) {
                        sCookieMonster.getCookieStore().add(uri, HttpCookie.parse(string).get(0));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            // Only I/O and URI syntax errors are caught here; other exceptions reach the caller.
            e.printStackTrace();
        }
    }
}
