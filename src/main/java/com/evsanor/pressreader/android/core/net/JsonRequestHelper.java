/*
 * Builds and sends one HTTP request to a JSON service and parses the answer. Callers chain setters
 * for query parameters, body, token and options, then call get, post, put or delete, each of which
 * returns a Single that runs the exchange on the io scheduler when subscribed. execute picks the
 * token, builds the URL through buildUrl and sends the body. It retries once with a fresh token
 * after a 401, and turns the status and body into a JsonElement or a ResponseException.
 */
package com.evsanor.pressreader.android.core.net;

import android.net.Uri;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The client of the JSON services: {base}{path}/?accessToken=...&amp;params, where the base is the
 * service's online-view URL unless another is given, and the token comes from AuthService.
 */
public class JsonRequestHelper {

    private static final String TAG = "JsonRequestHelper";
    /**
     * Used both as the connect timeout and as the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 30000;

    private String mBaseUrl;
    private final Service mService;
    private final String mPath;
    /**
     * Insertion order is kept, so the URL, and with it getRequestHash, is the same for the same
     * sequence of calls; a repeated name replaces the value but keeps its first position.
     */
    private final Map<String, String> mQuery = new LinkedHashMap<>();
    private String mRequestBody;
    private String mContentType = "application/json; charset=UTF-8";
    private String mToken;
    private boolean mNoToken;
    private boolean mPrVerification = true;
    private boolean m404isEmpty;

    public JsonRequestHelper(Service service, String path) {
        this(null, service, path);
    }

    public JsonRequestHelper(String baseUrl, Service service, String path) {
        mBaseUrl = baseUrl;
        mService = service;
        mPath = path == null ? "" : path;
    }

    public JsonRequestHelper appendQueryParameter(String name, String value) {
        // A null name or value is dropped silently.
        if (name != null && value != null) {
            mQuery.put(name, value);
        }
        return this;
    }

    public JsonRequestHelper setRequestBody(String body) {
        mRequestBody = body;
        return this;
    }

    public JsonRequestHelper setRequestBody(JsonElement body) {
        // Null clears a body set earlier.
        mRequestBody = body == null ? null : body.toString();
        return this;
    }

    public JsonRequestHelper setRequestBody(Gson gson, Object body) {
        mRequestBody = gson.toJson(body);
        return this;
    }

    public JsonRequestHelper setContentType(String contentType) {
        mContentType = contentType;
        return this;
    }

    /**
     * Uses this token instead of asking AuthService for the service's one.
     */
    public JsonRequestHelper setToken(String token) {
        mToken = token;
        return this;
    }

    /**
     * Sends no access token (for hosts that are not the app's services).
     */
    public JsonRequestHelper setNoToken() {
        mNoToken = true;
        return this;
    }

    public JsonRequestHelper setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        return this;
    }

    /**
     * Whether the request identifies the app to the server (its browser string as User-Agent).
     */
    public JsonRequestHelper enablePrVerificationWithKey(boolean enable) {
        mPrVerification = enable;
        return this;
    }

    /**
     * A GET never sends the body, even when one is set.
     */
    public Single<JsonElement> get() {
        return request("GET");
    }

    public Single<JsonElement> post() {
        return request("POST");
    }

    public Single<JsonElement> put() {
        return request("PUT");
    }

    public Single<JsonElement> delete() {
        return request("DELETE");
    }

    /**
     * With true, a 404 answer counts as an empty (JSON null) result instead of an error.
     */
    public JsonRequestHelper set404isEmpty(boolean value) {
        m404isEmpty = value;
        return this;
    }

    /**
     * A key for caching this request's result: the CRC32 of its URL without the access token and
     * of its body. Null when the service has no online-view URL.
     */
    public String getRequestHash() {
        // The URL is built without a token, so the key stays the same when the token changes.
        String url = buildUrl(null);
        if (TextUtils.isEmpty(mBaseUrl) && TextUtils.isEmpty(ResourceUrl.ONLINE_SERVICES.getOnlineViewUrl(mService))) {
            return null;
        }
        return FileUtil.computeCRC32(url + (mRequestBody != null ? mRequestBody : ""));
    }

    private Single<JsonElement> request(String method) {
        // fromCallable defers the work, so nothing is sent until subscription, and each
        // subscription sends its own request.
        return Single.fromCallable(() -> execute(method, true)).subscribeOn(Schedulers.io());
    }

    private JsonElement execute(String method, boolean retryOnUnauthorized) throws Exception {
        String token = null;
        if (!mNoToken) {
            // An explicit token wins over AuthService, and setNoToken wins over both.
            token = mToken != null ? mToken : AuthService.getOnlineToken(mService);
        }
        String url = buildUrl(token);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Accept-Language", getAcceptLanguage(Locale.getDefault()));
            if (mPrVerification) {
                // The User-Agent is set only while verification is enabled, which is the default.
                conn.setRequestProperty("User-Agent", ServiceLocator.getInstance().getGeneralInfo().getPressReaderBrowserString());
            }
            if (mRequestBody != null && !"GET".equals(method)) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", mContentType);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(mRequestBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            Timber.d(TAG, method + " " + mPath + " -> " + code);
            // The retry runs only for a token obtained from AuthService, and the recursive call
            // passes false, so there is at most one retry.
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED && retryOnUnauthorized && !mNoToken && mToken == null && mService != null) {
                // The cached token is no longer accepted: drop it and ask for a new one once.
                PRRequestCache.CACHE.remove(mService.getActivationNumber());
                conn.disconnect();
                return execute(method, false);
            }
            // The 404 case is checked before the general status test, so with set404isEmpty(true)
            // it yields JsonNull; without it, a 404 becomes a ResponseException like any other
            // non-2xx code.
            if (code == HttpURLConnection.HTTP_NOT_FOUND && m404isEmpty) {
                return JsonNull.INSTANCE;
            }
            if (code < 200 || code >= 300) {
                throw new ResponseException(code, getErrorMessage(conn));
            }
            String body = read(conn.getInputStream());
            // An empty 2xx body, as in a 204 answer, gives JsonNull instead of a parse error.
            if (TextUtils.isEmpty(body)) {
                return JsonNull.INSTANCE;
            }
            return JsonParser.parseString(body);
        } finally {
            conn.disconnect();
        }
    }

    private String buildUrl(String token) {
        String base = mBaseUrl;
        if (TextUtils.isEmpty(base)) {
            base = ResourceUrl.ONLINE_SERVICES.getOnlineViewUrl(mService);
        }
        StringBuilder sb = new StringBuilder(base == null ? "" : base);
        // A slash is added between base and path only when neither supplies one.
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/' && !mPath.startsWith("/")) {
            sb.append('/');
        }
        sb.append(mPath);
        // When the path already has a query, the token and parameters are joined with '&';
        // Uri.encode escapes the token and each name and value, but the path is appended
        // unencoded.
        boolean first = !mPath.contains("?");
        if (token != null) {
            // The slash before '?' appears only when a token is sent: with base "{base}" and path
            // "analytics/profiles", token T and cid C give
            // "{base}/analytics/profiles/?accessToken=T&cid=C", while without a token the URL is
            // "{base}/analytics/profiles?cid=C".
            if (first && !mPath.endsWith("/")) {
                sb.append('/');
            }
            sb.append(first ? '?' : '&').append("accessToken=").append(Uri.encode(token));
            first = false;
        }
        for (Map.Entry<String, String> e : mQuery.entrySet()) {
            sb.append(first ? '?' : '&').append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
            first = false;
        }
        return sb.toString();
    }

    private static String read(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            // Lines are joined with '\n' and the result is trimmed, so CRLF endings and
            // surrounding whitespace do not reach the JSON parser.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString().trim();
    }

    /**
     * The body of an error answer (the server's message), or the HTTP status text.
     */
    public static String getErrorMessage(HttpURLConnection connection) {
        try {
            String body = read(connection.getErrorStream());
            if (!TextUtils.isEmpty(body)) {
                try {
                    JsonElement json = JsonParser.parseString(body);
                    // A Message value that getAsString cannot read throws and, like a body that is
                    // not JSON, falls through to returning the whole body.
                    if (json.isJsonObject() && json.getAsJsonObject().has("Message")) {
                        return json.getAsJsonObject().get("Message").getAsString();
                    }
                } catch (Exception ignored) {
                    // not JSON: the body itself is the message
                }
                return body;
            }
            // An empty error body falls back to the HTTP status text, and a read failure falls
            // back to the exception's message.
            return connection.getResponseMessage();
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    /**
     * The Accept-Language value for a locale, e.g. "en-US,en;q=0.9".
     */
    public static String getAcceptLanguage(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Without a country only the language is sent, e.g. "fr" for a French locale with no
        // country.
        if (TextUtils.isEmpty(country)) {
            return language;
        }
        return language + "-" + country + "," + language + ";q=0.9";
    }
}
