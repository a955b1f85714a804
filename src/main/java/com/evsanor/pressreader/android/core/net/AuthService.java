/*
 * Gets an auth ticket through an XML "get-auth-ticket" request and exchanges it for an online
 * token over HttpURLConnection. Both values are cached in PRRequestCache with expiry times.
 * getOnlineToken checks the cache, which is keyed by activation number, and then fetches the
 * ticket, which is cached under its request hash. It then builds the token URL from
 * ResourceUrl.ONLINE_SERVICES and reads the JSON reply. Both fetch methods are synchronized on the
 * class, so ticket and token fetches run one at a time. Most failures are printed and produce
 * null; only the guard checks throw TokenRetrievalException.
 */
package com.evsanor.pressreader.android.core.net;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;
import com.evsanor.pressreader.android.di.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class AuthService {

    /**
     * Checked exception raised only by the precondition checks in getOnlineToken. Network and
     * parse failures do not use it.
     */
    public static class TokenRetrievalException extends Exception {
        TokenRetrievalException(String msg) {
            super(msg);
        }
    }

    private static String getAuthTicket(Service service) {
        return getAuthTicket(false, service);
    }

    /**
     * With refresh set, the cache read is skipped, but a newly received ticket is still written
     * back under the same request-hash key.
     */
    public static synchronized String getAuthTicket(boolean refresh, Service service) {
        final NDWrapper<String> resultValue = new NDWrapper<>();
        // Fallback expiry is now plus 3600000 ms, one hour. It is kept when expiration-date is
        // missing or fails to parse.
        final NDWrapper<Long> resultExpires = new NDWrapper<>(new Date().getTime() + 3600000);

        HttpRequestHelper request = new HttpRequestHelper("get-auth-ticket");
        String key = request.getRequestHash(service);

        // A cached ticket is returned as is, before any listeners are registered or a request is
        // sent.
        if (!refresh) {
            String value = PRRequestCache.CACHE.get(key);
            if (value != null) {
                return value;
            }
        }

        try {
            request
                    .getResponseElement()
                    .getChild("auth-ticket")
                    .setEndTextElementListener(new EndTextElementListener() {
                        @Override
                        public void end(String body) {
                            resultValue.value = body;
                        }
                    });

            // expiration-date is read as a GMT "yyyy-MM-dd HH:mm:ss" timestamp and converted to
            // epoch milliseconds for the cache.
            request
                    .getResponseElement()
                    .getChild("expiration-date")
                    .setEndTextElementListener(new EndTextElementListener() {
                        @Override
                        public void end(String body) {
                            try {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                resultExpires.value = dateFormat.parse(body).getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // The wrapper values are read back after this call, so both listeners must be set
            // before it runs.
            request.sendRequest(service);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Only a non-empty ticket is cached. On any failure the method returns null or an empty
        // string and the cache is left unchanged.
        if (resultValue.value != null && resultValue.value.length() > 0) {
            PRRequestCache.CACHE.add(key, resultExpires.value, resultValue.value);
        }

        return resultValue.value;
    }

    public static synchronized String getOnlineToken(Service service) throws TokenRetrievalException {
        if (service == null) {
            throw new TokenRetrievalException("Service is null");
        }

        String key = service.getActivationNumber();
        String retValue = PRRequestCache.CACHE.get(key);
        if (retValue != null) {
            return retValue;
        }

        retValue = null;

        String auth = getAuthTicket(service);
        if (TextUtils.isEmpty(auth)) {
            throw new TokenRetrievalException("Ticket is empty");
        }

        // The ticket becomes part of the token URL, so an empty URL means there is no way to
        // exchange it.
        String tokenUri = ResourceUrl.ONLINE_SERVICES.getTokenUrl(service, auth);
        if (TextUtils.isEmpty(tokenUri)) {
            throw new TokenRetrievalException("GetToken URI is empty");
        }

        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(tokenUri).openConnection();
            connection.setRequestProperty("User-Agent", ServiceLocator.getInstance().getGeneralInfo().getPressReaderBrowserString());
            try {

                final String tmpString = "Auth Services";
                // the request URL carries the auth ticket, so it is not logged
                Timber.d(tmpString, "auth [RQ]: token request");

                // On a non-200 response, the code, the "ws" header and the error body are logged,
                // and the method returns null.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    StringBuilder sb = new StringBuilder();
                    String line;

                    try(BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                    }

                    String response = sb.toString();

                    JSONObject jObject = new JSONObject(response);

                    // optString yields "" when "Token" is absent, so nothing is cached and "" is
                    // returned. ExpiresIn is in seconds: 3600 becomes 3600000 ms added to now. A
                    // missing ExpiresIn gives 0, so the token expires immediately.
                    retValue = jObject.optString("Token");
                    if (retValue != null && retValue.length() > 0) {
                        PRRequestCache.CACHE.add(key, new Date().getTime() + jObject.optInt("ExpiresIn") * 1000, retValue);
                    }

                    // the response body carries the token, so it is not logged
                    Timber.d(tmpString, "auth [RS]: token received");
                } else {
                    Timber.e(tmpString, "auth [RS]: Code:" + Integer.toString(connection.getResponseCode()) + "(ws:" + connection.getHeaderFields().get("ws") + "), Content: " + JsonRequestHelper.getErrorMessage(connection));
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Connection, read and JSON errors are printed, not thrown. retValue keeps whatever it
            // held when the exception occurred.
            e.printStackTrace();
        }

        return retValue;
    }

    /**
     * fromCallable defers the blocking call until subscription on the io scheduler. A
     * TokenRetrievalException arrives as onError, and a null return also becomes an error, because
     * RxJava 2 rejects null values.
     */
    public static Single<String> getOnlineTokenAsync(Service service) {
        return Single.fromCallable(() -> getOnlineToken(service))
                .subscribeOn(Schedulers.io());
    }
}
