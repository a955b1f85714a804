/*
 * Builds article requests through JsonRequestHelper and returns each reply as an RxJava Single,
 * either parsed into article objects or left as raw JSON. The single-article endpoints switch to
 * the computation scheduler before parsing with LoaderFromJson. getTranslatedArticle keeps a
 * process-wide in-memory list of translated articles. That list is checked before any request is
 * made, and each successful fetch is appended to it. The multi-article methods join ids with a
 * trailing comma and pass optional extra query parameters through unchanged.
 */
package com.evsanor.pressreader.android.core.net;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.ArticleInfo;
import com.evsanor.pressreader.android.core.layout.article.LoaderFromJson;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ArticleService {

    /**
     * Shared by every caller, this list only grows: entries are appended on success and never
     * removed. CopyOnWriteArrayList lets the lookup loop iterate while another thread's
     * doOnSuccess appends, without a ConcurrentModificationException.
     */
    private static List<TranslatedArticle> translatedArticles;

    static {
        translatedArticles = new CopyOnWriteArrayList<>();
    }

    /**
     * Maps the GetArticleInfo JSON object into an ArticleInfo, taking the number and CID directly
     * through JsonHelper.
     */
    public static Single<ArticleInfo> requestArticleInfo(Service service, String source) {
        return new JsonRequestHelper(service, "articles/GetArticleInfo")
                .appendQueryParameter("articleId", source)
                .get()
                .map(JsonElement::getAsJsonObject)
                .map(el -> {
                    ArticleInfo info = new ArticleInfo();
                    info.number = JsonHelper.getAsInt(el, "ArticleNumber");
                    info.cid = JsonHelper.getAsString(el, "CID");
                    String data = JsonHelper.getAsString(el, "IssueDate");

                    // A missing or empty IssueDate leaves issueDate at its default. A value that
                    // doesn't match the pattern is caught and ignored, so the Single still
                    // succeeds. A new formatter is built on every call because SimpleDateFormat is
                    // not thread-safe.
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            info.issueDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(data);
                        } catch (Throwable ignored) {
                        }
                    }
                    return info;
                });
    }

    public static Single<Article> getArticle(Service service, String source) {
        // articleFields is sent as Integer.MAX_VALUE, the string "2147483647", which has all 31
        // low bits set. observeOn moves the JSON parsing onto the computation scheduler, away from
        // the thread that delivered the response.
        return new JsonRequestHelper(service, "v1/articles/" + source)
                .appendQueryParameter("confirm", "true")
                .appendQueryParameter("articleFields", Integer.toString(Integer.MAX_VALUE))
                .get()
                .observeOn(Schedulers.computation())
                .map(el -> LoaderFromJson.parse(el.getAsJsonObject()));
    }

    /**
     * GetItems replies with an "Articles" array and only element 0 is parsed. An empty array makes
     * get(0) throw, so the Single ends in an error.
     */
    public static Single<Article> getArticle(Service service, String source, String viewType, Map<String, String> additionalParams) {
        JsonRequestHelper requestHelper = new JsonRequestHelper(service, "articles/GetItems")
                .appendQueryParameter("articles", source)
                .appendQueryParameter("pages", "")
                .appendQueryParameter("options", "1")
                .appendQueryParameter("comment", "LatestByAll")
                .appendQueryParameter("viewType", viewType);

        // A null map means no extra parameters. Extra entries are appended after the fixed ones.
        if (additionalParams != null) {
            for (String key: additionalParams.keySet()) {
                requestHelper.appendQueryParameter(key, additionalParams.get(key));
            }
        }

        return requestHelper
                .get()
                .observeOn(Schedulers.computation())
                .map(el -> LoaderFromJson.parse(el.getAsJsonObject().getAsJsonArray("Articles").get(0).getAsJsonObject()));
    }

    /**
     * The cache is checked when this method is called, not when the Single is subscribed. A hit
     * needs both the language and the long article id to match, and returns the stored article
     * with no request. On a miss, the fetched article is appended on success. Two overlapping
     * misses for the same pair each make a request and each append an entry; later lookups return
     * the first one.
     */
    public static Single<Article> getTranslatedArticle(Service service, String source, String language) {
        for (TranslatedArticle trArticle : translatedArticles) {
            if (trArticle.language.equals(language) &&
                    trArticle.article.getLongArticleId().equals(source)) {
                return Single.just(trArticle.article);
            }
        }

        return new JsonRequestHelper(service, "articles/GetArticle")
                .appendQueryParameter("key", source)
                .appendQueryParameter("options", "1")
                .appendQueryParameter("lng", language)
                .appendQueryParameter("useContentProxy", "true")
                .get()
                .observeOn(Schedulers.computation())
                .map(el -> LoaderFromJson.parse(el.getAsJsonObject()))
                .doOnSuccess(article -> translatedArticles.add(new TranslatedArticle(language, article)));
    }

    /**
     * Ids are joined with a trailing comma, so ["a","b"] becomes "a,b," and an empty collection
     * sends "". options goes out as articleFields. A reply that is not a JSON array makes
     * getAsJsonArray throw.
     */
    public static Single<JsonArray> getTranslatedArticlesV2(Service service, Collection<String> articleLkeys, int options, String language) {
        StringBuilder buf = new StringBuilder();
        for (String articleLkey : articleLkeys) {
            buf.append(articleLkey).append(",");
        }

        return new JsonRequestHelper(service, "v1/articles")
                .appendQueryParameter("ids", buf.toString())
                .appendQueryParameter("articleFields", Integer.toString(options))
                .appendQueryParameter("lang", language)
                .get()
                .observeOn(Schedulers.computation())
                .map(JsonElement::getAsJsonArray);
    }

    /**
     * Delegates to getArticles with viewType "text" and a single extra parameter, "language".
     */
    public static Single<JsonElement> getTranslatedArticles(Service service, Collection<String> sources, String language) {
        Map<String, String> params = new HashMap<>();
        params.put("language", language);

        return getArticles(service, sources, "text", params);
    }

    /**
     * Sends the same GetItems query as the single-article getArticle, but with a comma-joined id
     * list. The reply is returned raw, with no parsing and no scheduler switch.
     */
    public static Single<JsonElement> getArticles(Service service, Collection<String> sources, String viewType, Map<String, String> additionalParams) {
        StringBuilder buf = new StringBuilder();
        for (String s : sources) {
            buf.append(s).append(",");
        }

        JsonRequestHelper requestHelper = new JsonRequestHelper(service, "articles/GetItems")
                .appendQueryParameter("articles", buf.toString())
                .appendQueryParameter("pages", "")
                .appendQueryParameter("options", "1")
                .appendQueryParameter("comment", "LatestByAll")
                .appendQueryParameter("viewType", viewType);

        if (additionalParams != null) {
            for (String key: additionalParams.keySet()) {
                requestHelper.appendQueryParameter(key, additionalParams.get(key));
            }
        }

        return requestHelper.get();
    }

    /**
     * Cache entry that pairs the requested language with the article fetched for it.
     */
    private static class TranslatedArticle {
        public final String language;
        public final Article article;

        public TranslatedArticle(String language, Article article) {
            this.language = language;
            this.article = article;
        }

        /**
         * Two entries are equal when their languages match and their long article ids match. The
         * lookup loop in getTranslatedArticle compares the fields directly and does not call this
         * method.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TranslatedArticle that = (TranslatedArticle) o;
            if (!that.language.equals(this.language)) return false;
            if (!that.article.getLongArticleId().equals(this.article.mLongArticleId)) return false;

            return true;
        }
    }
}
