/*
 * Builds RxJava requests against the opinions endpoints. Each method creates a new
 * JsonRequestHelper with a null service, adds query parameters or a JSON body, and sends it with
 * get or post. getOpinion, getFeed, getContributors and the two people lists hand back the raw
 * JsonElement for the caller to parse. follow, createOpinion, getSuggestedOpinions and search map
 * the reply into model objects. The methods share no state, and the only helper is getPeople,
 * which the leader and follower lists both use.
 */
package com.evsanor.pressreader.android.core.net;

import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.opinion.Trend;
import com.evsanor.pressreader.android.reading.nativeflow.model.SuggestedOpinions;
import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * Opinions: the statements readers support, with their feeds, leaders and followers.
 */
public class OpinionService {

    /**
     * Opinions and trends matching a search text.
     */
    public static class OpinionsSearch {
        /**
         * Both lists start empty, so a reply that lacks an array gives an empty list rather than
         * null.
         */
        public List<Opinion> opinions = new ArrayList<>();
        public List<Trend> trends = new ArrayList<>();
    }

    public static Single<JsonElement> getOpinion(String webName) {
        return new JsonRequestHelper(null, "opinions/GetOpinion")
                .appendQueryParameter("webName", webName)
                .get();
    }

    /**
     * Both numbers are sent as decimal strings, and startIndex is passed through unchanged, so the
     * caller must track how far the feed has been read.
     */
    public static Single<JsonElement> getFeed(long opinionId, long startIndex) {
        return new JsonRequestHelper(null, "opinions/GetFeed")
                .appendQueryParameter("opinionId", String.valueOf(opinionId))
                .appendQueryParameter("startIndex", String.valueOf(startIndex))
                .get();
    }

    /**
     * Contributors of an opinion; the filter is "LeadersOnly" or "AllButLeaders".
     */
    public static Single<JsonElement> getContributors(long opinionId, int count, String continuationToken, String filter) {
        // The id goes into the path rather than the query; for example, id 42 gives
        // "opinions/42/contributors".
        JsonRequestHelper request = new JsonRequestHelper(null, String.format("opinions/%s/contributors", opinionId))
                .appendQueryParameter("count", String.valueOf(count))
                .appendQueryParameter("filter", filter);
        // The token is only added when present, so a first request omits it and a later one passes
        // the token from the previous reply.
        if (continuationToken != null) {
            request = request.appendQueryParameter("continuationToken", continuationToken);
        }
        return request.get();
    }

    public static Single<JsonElement> getLeaders(long opinionId, int offset, int count) {
        return getPeople("opinions/GetLeaders", opinionId, offset, count);
    }

    public static Single<JsonElement> getFollowers(long opinionId, int offset, int count) {
        return getPeople("opinions/GetFollowers", opinionId, offset, count);
    }

    /**
     * Only the path differs between leaders and followers; for example, offset 20 and count 10 ask
     * for the ten people after the first twenty.
     */
    private static Single<JsonElement> getPeople(String path, long opinionId, int offset, int count) {
        return new JsonRequestHelper(null, path)
                .appendQueryParameter("opinionId", String.valueOf(opinionId))
                .appendQueryParameter("offset", String.valueOf(offset))
                .appendQueryParameter("count", String.valueOf(count))
                .get();
    }

    /**
     * Supports (follow true) or stops supporting the opinion, and gives it back as the server now
     * has it.
     */
    public static Single<Opinion> follow(Opinion opinion, boolean follow) {
        // Only opinion.id is sent. The reply must be a JSON object, otherwise getAsJsonObject
        // throws and the Single fails.
        return new JsonRequestHelper(null, follow ? "opinions/Follow" : "opinions/Unfollow")
                .appendQueryParameter("opinionId", String.valueOf(opinion.id))
                .post()
                .map(json -> new Opinion(json.getAsJsonObject()));
    }

    public static Single<SuggestedOpinions> getSuggestedOpinions(String text) {
        return new JsonRequestHelper(null, "opinions/GetSuggested")
                .appendQueryParameter("text", text)
                .get()
                .map(json -> new SuggestedOpinions(json.getAsJsonObject()));
    }

    /**
     * Text and comment travel in the JSON body as "Text" and "Comment", not as query parameters.
     */
    public static Single<Opinion> createOpinion(String text, String comment) {
        JsonObject body = new JsonObject();
        body.addProperty("Text", text);
        body.addProperty("Comment", comment);
        return new JsonRequestHelper(null, "opinions/Create")
                .setRequestBody(body)
                .post()
                .map(json -> new Opinion(json.getAsJsonObject()));
    }

    public static Single<OpinionsSearch> search(String text, int count) {
        return new JsonRequestHelper(null, "opinions/Search")
                .appendQueryParameter("text", text)
                .appendQueryParameter("count", String.valueOf(count))
                .get()
                .map(json -> {
                    // A fresh result is built for each reply, so separate searches never share
                    // lists.
                    OpinionsSearch result = new OpinionsSearch();
                    // A null from the helper skips the loop and leaves the list empty. Each
                    // element present must be an object, or parsing throws and the Single fails.
                    JsonArray opinions = JsonHelper.getAsJsonArray(json, "Opinions");
                    if (opinions != null) {
                        for (JsonElement e : opinions) {
                            result.opinions.add(new Opinion(e.getAsJsonObject()));
                        }
                    }
                    // Trends are read the same way as opinions, and the two arrays are
                    // independent, so either one may be missing.
                    JsonArray trends = JsonHelper.getAsJsonArray(json, "Trends");
                    if (trends != null) {
                        for (JsonElement e : trends) {
                            result.trends.add(new Trend(e.getAsJsonObject()));
                        }
                    }
                    return result;
                });
    }
}
