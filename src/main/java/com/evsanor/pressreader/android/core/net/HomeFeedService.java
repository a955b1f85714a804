/*
 * Builds REST requests for the home feed, its continuation token, and the category, monitor and
 * similar-article lists, each returned as an RxJava Single of raw JSON from a JsonRequestHelper.
 * Most calls go to the primary service from ServiceLocator. getMonitorArticles, getSimilarArticles
 * and getPreloadData take the service as a parameter instead. The public getFeed overloads and
 * checkTokenIsValid all lead into one private getFeed and differ only in limit and the include
 * flag. getPreloadData is the one blocking call: it makes callers take turns on a shared lock and
 * caches the result in PRRequestCache for 15 minutes, keyed by the request hash.
 */
package com.evsanor.pressreader.android.core.net;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Date;

public class HomeFeedService {

    /**
     * Lock shared by every getPreloadData call. It is static, so it makes calls wait on each other
     * across all services, not per service.
     */
    private static final Object mPreloadDataLoading = new Object();
    
    /**
     * Defaults returnPartialToken to false and asks for the standard page of 20 items.
     */
    public static Single<JsonElement> getFeed(int direction, String token, String injectArticleId) {

        return getFeed(direction, token, injectArticleId, false);
    }

    /**
     * Asks for 20 items. Direction and token are passed through unchanged as query parameters.
     */
    public static Single<JsonElement> getFeed(int direction, String token, String injectArticleId,
                                              boolean returnPartialToken) {

        return getFeed(direction, token, injectArticleId, 20, returnPartialToken);
    }

    /**
     * Sends the same homefeed query as getFeed, but with limit 0, so no feed items are requested.
     */
    public static Single<JsonElement> checkTokenIsValid(int direction, String token, String injectArticleId,
                                                        boolean returnPartialToken) {

        return getFeed(direction, token, injectArticleId, 0, returnPartialToken);
    }

    /**
     * returnPartialToken is sent as the include parameter, as the string true or false.
     * articleFields is the same value that getCategoryArticles sends, so both feeds ask for the
     * same article field set.
     */
    private static Single<JsonElement> getFeed(int direction, String token, String injectArticleId, int limit, boolean returnPartialToken) {

        return new JsonRequestHelper(ServiceLocator.getInstance().getServiceManager().getPrimaryService(), "v1/homefeed/items")
                .appendQueryParameter("direction", String.valueOf(direction))
                .appendQueryParameter("token", token)
                .appendQueryParameter("limit", String.valueOf(limit))
                .appendQueryParameter("include", Boolean.toString(returnPartialToken))
                .appendQueryParameter("injectArticleId", injectArticleId)
                .appendQueryParameter("articleFields", Integer.toString(ArticleFields.getFeedArticleFields()))
                .get();
    }

    /**
     * PUTs a JSON body {"token": token} to the same v1/homefeed/token endpoint that getLastToken
     * reads. Completable.fromSingle drops the response body and keeps only success or error.
     */
    public static Completable submitToken(String token) {

        JsonObject tokenObj = new JsonObject();
        tokenObj.addProperty("token", token);

        return Completable.fromSingle(new JsonRequestHelper(ServiceLocator.getInstance().getServiceManager().getPrimaryService(), "v1/homefeed/token")
                .setRequestBody(tokenObj)
                .put());
    }

    /**
     * Blocks the calling thread until the request finishes or fails. It returns null for a null or
     * offline service, a null request hash, or a failed request, and otherwise returns the cached
     * or freshly fetched JSON.
     */
    public static JsonElement getPreloadData(boolean ignoreCache, Service service) {

        if (service == null) {
            return null;
        }

        if (service.isOffline()) {
            return null;
        }

        JsonElement preloadDataJson = null;
        JsonRequestHelper requestHelper = new JsonRequestHelper(service, "preload");
        String requestHash = requestHelper.getRequestHash();
        // A null hash leaves no cache key, so the request is skipped entirely rather than sent
        // without caching.
        if (requestHash == null) return null;

        synchronized (mPreloadDataLoading) { // serializes preload requests so concurrent callers share the cached result
            // With ignoreCache the cache is not read, but a fresh result below still replaces the
            // cached entry.
            if (!ignoreCache) preloadDataJson = PRRequestCache.CACHE.get(requestHash);

            if (preloadDataJson == null) {
                try {
                    // Any Throwable from the request is caught and leaves preloadDataJson null.
                    // Nothing is then cached and the caller receives null.
                    preloadDataJson = requestHelper.get().blockingGet();
                } catch (Throwable t) {
                }

                if (preloadDataJson != null) {
                    // The expiry is the current time plus 15 * 60 * 1000 = 900000 ms, which is 15
                    // minutes.
                    long expireAt = new Date().getTime() + 15 * 60 * 1000;
                    PRRequestCache.CACHE.add(requestHash, expireAt, preloadDataJson);
                }
            }
        }

        return preloadDataJson;
    }

    public static Single<String> getLastToken() {

        // The map falls back to an empty string when the response has no token field, so
        // subscribers get "" rather than null.
        return new JsonRequestHelper(ServiceLocator.getInstance().getServiceManager().getPrimaryService(), "v1/homefeed/token")
                .get()
                .map((element) -> JsonHelper.get(element, "token", ""));
    }

    @io.reactivex.annotations.NonNull
    public static Single<JsonElement> getMonitorArticles(Service service, String token, long id, int pageSize) {
        return new JsonRequestHelper(service, "TopNewsFeed/GetMonitorArticles")
                .appendQueryParameter("dir", "1")
                .appendQueryParameter("showSame", "true")
                .appendQueryParameter("pageSize", String.valueOf(pageSize))
                .appendQueryParameter("monitor", String.valueOf(id))
                .appendQueryParameter("token", token)
                .get();
    }

    @io.reactivex.annotations.NonNull
    public static Single<JsonElement> getCategoryArticles(int offset, final int limit, String categoryId, String langCode) {
        String request;
        // A null or empty langCode picks the path without a locale. Otherwise the locale segment
        // is inserted: categoryId news with langCode en gives
        // v1/categories/news/locales/en/feed/items.
        if(TextUtils.isEmpty(langCode)){
            request = String.format("v1/categories/%s/feed/items", categoryId);
        }else {
            request = String.format("v1/categories/%s/locales/%s/feed/items", categoryId, langCode);
        }
        return new JsonRequestHelper(ServiceLocator.getInstance().getServiceManager().getPrimaryService(), request)
                .appendQueryParameter("limit", String.valueOf(limit))
                .appendQueryParameter("offset", String.valueOf(offset))
                .appendQueryParameter("articleFields", Integer.toString(ArticleFields.getFeedArticleFields()))
                .get();
    }

    public static Single<JsonElement> getSimilarArticles(Service service, int offset, int limit, String id) {
        // The id goes into the path as given, so id 123 gives articles/123/similars. Paging uses
        // the limit and offset query parameters.
        String request = String.format("articles/%s/similars", id);
        return new JsonRequestHelper(service, request)
                 .appendQueryParameter("limit", String.valueOf(limit))
                 .appendQueryParameter("offset", String.valueOf(offset))
                 .get();
    }
}
