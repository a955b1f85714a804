package com.evsanor.pressreader.android.core.net;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;
import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Set;

import io.reactivex.Single;

/**
 * Direct links for sharing: the server bookmarks the article, the page set or the pages of an
 * issue and answers with a public link to it. A refused bookmark fails with the server's message
 * (e.g. "BookmarkLimitExceeded").
 */
public class BookmarksService {

    public static Single<String> directLink(Service service, Article article, Issue issue, PageSet pageSet, Set<Integer> pages) {
        JsonObject body = new JsonObject();
        if (issue != null) {
            body.addProperty("issue", issue.getId());
        }
        if (article != null) {
            body.addProperty("article", article.getLongArticleId());
        }
        if (pageSet != null) {
            body.addProperty("pageSet", pageSet.getId());
        }
        if (pages != null) {
            JsonArray array = new JsonArray();
            for (Integer page : pages) {
                array.add(page);
            }
            body.add("pages", array);
        }
        return new JsonRequestHelper(service, "bookmarks/directlink")
                .setRequestBody(body)
                .post()
                .map(json -> json.isJsonPrimitive() ? json.getAsString() : JsonHelper.getAsString(json, "Url"));
    }
}
