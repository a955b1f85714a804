/*
 * Static calls for full-text search history and search suggestions, always made against the
 * primary service. search and getRecommendation each send a pattern and a row count as query
 * parameters and turn the JSON array of strings in the response into a list of wrapper objects.
 * remove clears the history for one search area. Areas are plain ints taken from the AREA
 * constants and are sent as the SearchArea parameter.
 */
package com.evsanor.pressreader.android.core.net;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.search.SearchHistory;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class FTSHistoryService {

    /**
     * Marker for int parameters that hold one of the AREA values. It is kept only in source and is
     * not checked at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Area {}

    public static final int AREA_DEFAULT = 1;
    public static final int AREA_HOTSPOT = 2;
    public static final int AREA_OPINIONS = 3;
    public static final int AREA_OTHER = 4;

    /**
     * Wraps one suggestion string so it can be shown directly in list UI through toString.
     */
    public static class Recommendation {
        public String value;

        public Recommendation(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // A null or empty value falls back to Object.toString, so toString never returns an
            // empty string.
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
            return super.toString();
        }
    }

    /**
     * area is sent as SearchArea and rowCount as rowCount, and the pattern goes in unchanged as a
     * query parameter.
     */
    public static Single<List<SearchHistory>> search(String pattern, int area, int rowCount) {
        final Service service = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        return new JsonRequestHelper(service, "fts/GetHistory")
                .appendQueryParameter("useContentProxy", String.valueOf(true))
                .appendQueryParameter("SearchArea", String.valueOf(area))
                .appendQueryParameter("pattern", pattern)
                .appendQueryParameter("rowCount", String.valueOf(rowCount))
                .get()
                .map(new Function<JsonElement, List<SearchHistory>>() {
                    @Override
                    public List<SearchHistory> apply(JsonElement jsonElement) throws Exception {
                        List<SearchHistory> result = new ArrayList<>();
                        // A null element gives an empty list. Every array entry must be a
                        // primitive readable as a string, otherwise getAsString throws and the
                        // Single fails.
                        if(jsonElement != null) {
                            JsonArray jsonArray = jsonElement.getAsJsonArray();
                            if(jsonArray != null) {
                                result = new ArrayList<>(jsonArray.size());
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    result.add(new SearchHistory(jsonArray.get(i).getAsString()));
                                }
                            }
                        }
                        return result;
                    }
                });
    }

    /**
     * Clears the history through a GET request. The JSON result is discarded, and the Completable
     * only reports success or the request's error.
     */
    public static Completable remove(int area) {
        final Service service = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        Single<JsonElement> request = new JsonRequestHelper(service, "fts/RemoveHistory")
                .appendQueryParameter("SearchArea", String.valueOf(area))
                .get();

        return request.toCompletable();
    }

    /**
     * Same request and parsing pattern as search, but there is no area parameter and each string
     * becomes a Recommendation.
     */
    public static Single<List<Recommendation>> getRecommendation(String pattern, int rowCount) {
        final Service service = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        return new JsonRequestHelper(service, "fts/GetRecommendation")
                .appendQueryParameter("pattern", pattern)
                .appendQueryParameter("rowCount", String.valueOf(rowCount))
                .get()
                .map(new Function<JsonElement, List<Recommendation>>() {
                    @Override
                    public List<Recommendation> apply(JsonElement jsonElement) throws Exception {
                        List<Recommendation> result = new ArrayList<>();
                        if(jsonElement != null) {
                            JsonArray jsonArray = jsonElement.getAsJsonArray();
                            if(jsonArray != null) {
                                result = new ArrayList<>(jsonArray.size());
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    result.add(new Recommendation(jsonArray.get(i).getAsString()));
                                }
                            }
                        }
                        return result;
                    }
                });
    }

}
