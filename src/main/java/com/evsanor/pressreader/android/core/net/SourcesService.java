/*
 * Searches sources on the server, then looks each returned cid up in the newspaper catalog from
 * ServiceLocator. The reply may be a bare array or an object with a "Sources" array. Its elements
 * may be plain strings or objects with a "Cid" field. The result is capped at count.
 */
package com.evsanor.pressreader.android.core.net;

import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * Search suggestions for sources (publications) from the online-view JSON API. The server answers
 * with the cids of the matching titles; only titles found in the local catalog are returned, in the
 * server's order.
 */
public class SourcesService {

    public static Single<List<Newspaper>> getSources(String text, int count) {
        return new JsonRequestHelper(null, "sources/Search")
                .appendQueryParameter("text", text)
                .appendQueryParameter("count", String.valueOf(count))
                .get()
                .map(json -> {
                    List<Newspaper> result = new ArrayList<>();
                    // Both reply shapes are accepted; if neither yields an array, the result is
                    // empty.
                    JsonArray sources = json.isJsonArray() ? json.getAsJsonArray() : JsonHelper.getAsJsonArray(json, "Sources");
                    if (sources == null) {
                        return result;
                    }
                    // The catalog is fetched only once an array is present, inside the mapping
                    // step.
                    NewspaperDbAdapter newspapers = ServiceLocator.getInstance().getNewspaperProvider();
                    for (JsonElement e : sources) {
                        // A string element is itself the cid; for an object, the "Cid" field is
                        // read, and a null cid is skipped.
                        String cid = e.isJsonPrimitive() ? e.getAsString() : JsonHelper.getAsString(e, "Cid");
                        Newspaper newspaper = cid != null ? newspapers.getNewspaper(cid) : null;
                        // Unknown cids skip without using a slot. For example, with count 2,
                        // server cids A, X and B, where X is not in the catalog, give [A, B]. A
                        // count of zero or less gives an empty list.
                        if (newspaper != null && result.size() < count) {
                            result.add(newspaper);
                        }
                    }
                    return result;
                });
    }
}
