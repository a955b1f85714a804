/*
 * Reads and writes page sets through endpoints bound to the given Service. Reads cover the page
 * sets of an issue, a single page set, and the collections that given page sets are bookmarked in.
 * The list readers map the reply's "items" array into models. The writes create bookmarks or
 * change a page set's pages, and drop the reply with ignoreElement, so callers only see completion
 * or error. Page numbers always go through toJson, which turns a null set into an empty array.
 */
package com.evsanor.pressreader.android.core.net;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.BookmarkedCollection;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;
import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Page sets: the sets of pages of an issue that users bookmark into collections.
 */
public class PageSetService {

    /**
     * The page sets of an issue ("items" of issues/{issueId}/pagesets).
     */
    public static Single<List<PageSet>> getIssuePageSets(final Service service, String issueId) {
        // The issue id is inserted into the path; for example, "abc" gives "issues/abc/pagesets".
        return new JsonRequestHelper(service, String.format("issues/%s/pagesets", issueId))
                .get()
                .map(root -> {
                    List<PageSet> pageSets = new ArrayList<>();
                    JsonArray items = JsonHelper.getAsJsonArray(root, "items");
                    if (items != null) {
                        for (JsonElement item : items) {
                            // Elements that are not JSON objects are skipped rather than failing
                            // the whole list.
                            if (item.isJsonObject()) {
                                pageSets.add(PageSet.parse(item.getAsJsonObject(), service));
                            }
                        }
                    }
                    return pageSets;
                });
    }

    /**
     * One page set with its issue (the "issue" key holds the issue id).
     */
    public static Single<JsonElement> getPageSet(Service service, String pageSetId) {
        return new JsonRequestHelper(service, String.format("pagesets/%s", pageSetId)).get();
    }

    /**
     * For each page set id, the collections it is bookmarked in ("items": [{pageSetId,
     * collections: [...]}]).
     */
    public static Single<HashMap<String, Set<BookmarkedCollection>>> getPageSetsCollections(Service service, Set<String> pageSetIds) {
        // Ids are sent in the set's iteration order; an empty set sends an empty array.
        JsonArray ids = new JsonArray();
        for (String id : pageSetIds) {
            ids.add(id);
        }
        JsonObject body = new JsonObject();
        body.add("pageSetIds", ids);
        return new JsonRequestHelper(service, "pagesets/collections")
                .setRequestBody(body)
                .post()
                .map(root -> {
                    HashMap<String, Set<BookmarkedCollection>> result = new HashMap<>();
                    JsonArray items = JsonHelper.getAsJsonArray(root, "items");
                    if (items != null) {
                        for (JsonElement item : items) {
                            // Each item gets its own set, which stays empty when the item has no
                            // "collections" array.
                            Set<BookmarkedCollection> collections = new HashSet<>();
                            JsonArray array = JsonHelper.getAsJsonArray(item, "collections");
                            if (array != null) {
                                for (JsonElement c : array) {
                                    collections.add(new BookmarkedCollection(c.getAsJsonObject()));
                                }
                            }
                            // A missing pageSetId is stored under "". A pageSetId that repeats
                            // overwrites the earlier entry's collections.
                            result.put(JsonHelper.get(item, "pageSetId", ""), collections);
                        }
                    }
                    return result;
                });
    }

    /**
     * Makes a page set of the issue's pages and bookmarks it into the collections of the body.
     */
    public static Completable createBookmark(Service service, String issueId, Set<Integer> pages, JsonObject body) {
        // The body is copied so that adding "issue" and "pages" does not change the caller's
        // object, which may be reused.
        JsonObject request = body.deepCopy();
        request.addProperty("issue", issueId);
        request.add("pages", toJson(pages));
        return new JsonRequestHelper(service, "pagesets/bookmarks")
                .setRequestBody(request)
                .post()
                .ignoreElement();
    }

    /**
     * Bookmarks an existing page set into the collections of the body (none removes it).
     */
    public static Completable createBookmark(Service service, String pageSetId, JsonObject body) {
        // The body is posted unchanged; this overload adds no issue or pages.
        return new JsonRequestHelper(service, String.format("pagesets/%s/bookmarks", pageSetId))
                .setRequestBody(body)
                .post()
                .ignoreElement();
    }

    /**
     * The body carries only "pages". PUT sends it to the same path that getPageSet reads.
     */
    public static Completable editPageSet(Service service, String pageSetId, Set<Integer> pages) {
        JsonObject body = new JsonObject();
        body.add("pages", toJson(pages));
        return new JsonRequestHelper(service, String.format("pagesets/%s", pageSetId))
                .setRequestBody(body)
                .put()
                .ignoreElement();
    }

    /**
     * A null set gives an empty array rather than leaving the key out. Element order follows the
     * set's iteration.
     */
    private static JsonArray toJson(Set<Integer> pages) {
        JsonArray array = new JsonArray();
        if (pages != null) {
            for (Integer page : pages) {
                array.add(page);
            }
        }
        return array;
    }
}
