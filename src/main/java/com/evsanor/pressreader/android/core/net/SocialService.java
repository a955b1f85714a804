/*
 * Sends article votes and searches user profiles through the social endpoints. Both vote calls
 * read the reply with parseVotes, which gives a three-int array of {userVote, likes, dislikes},
 * each defaulting to 0. The Article overload sends the vote through the id-based overload, writes
 * the counts back onto the article and posts an ArticleVoteEvent on RxBus. These side effects run
 * only after a successful reply.
 */
package com.evsanor.pressreader.android.core.net;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.events.ArticleVoteEvent;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Article votes and the search of user channels.
 */
public class SocialService {

    /**
     * Sends the reader's vote (1 like, -1 dislike, 0 none) for the article and gives the new
     * {vote, likes, hates}.
     */
    public static Single<int[]> articleVote(Service service, String articleId, int vote) {
        // The vote is sent as a body such as {"vote":1}.
        JsonObject body = new JsonObject();
        body.addProperty("vote", vote);
        return new JsonRequestHelper(service, String.format("social/articles/%s/votes", articleId))
                .setRequestBody(body)
                .post()
                .map(SocialService::parseVotes);
    }

    /**
     * Votes for the article, stores the new counts on it and posts an ArticleVoteEvent.
     */
    public static Completable articleVote(final Article article, int vote, Service service) {
        // The article's base long id is used both for the request and for the event, so listeners
        // can match the event to the article.
        return articleVote(service, article.getBaseLongArticleId(), vote)
                .doOnSuccess(votes -> {
                    // The index order is fixed by parseVotes: [0] is the reader's vote, [1] likes
                    // and [2] dislikes.
                    article.updateVoteData(votes[0], votes[1], votes[2]);
                    RxBus.getDefault().postEvent(new ArticleVoteEvent(article.getBaseLongArticleId(), votes));
                })
                .ignoreElement();
    }

    /**
     * The current {vote, likes, hates} of the article.
     */
    public static Single<int[]> getVotes(Service service, String articleId) {
        return new JsonRequestHelper(service, String.format("social/articles/%s/votes", articleId))
                .get()
                .map(SocialService::parseVotes);
    }

    public static Single<List<SimpleUserProfile>> searchUsersSocialInfo(String query, int count) {
        // The query is encoded with the single-argument URLEncoder.encode, so, for example, a
        // space becomes "+".
        return new JsonRequestHelper(null, "social/profiles/search")
                .appendQueryParameter("query", URLEncoder.encode(query))
                .appendQueryParameter("count", String.valueOf(count))
                .get()
                .map(root -> {
                    List<SimpleUserProfile> profiles = new ArrayList<>();
                    JsonArray items = JsonHelper.getAsJsonArray(root, "items");
                    if (items != null) {
                        for (JsonElement item : items) {
                            profiles.add(new SimpleUserProfile(item));
                        }
                    }
                    return profiles;
                });
    }

    /**
     * Any missing key reads as 0; for example, a reply of {"likes":5} gives {0, 5, 0}.
     */
    private static int[] parseVotes(JsonElement root) {
        return new int[]{
                JsonHelper.get(root, "userVote", 0),
                JsonHelper.get(root, "likes", 0),
                JsonHelper.get(root, "dislikes", 0)
        };
    }
}
