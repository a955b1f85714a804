/*
 * Turns one JSON feed item into a FlowBlock. createFlowObject reads a numeric kind from "type" or
 * "Type", defaulting to article, and hands the item to a private builder for that kind. The
 * article builder finds the article payload, checks and reshapes flat preview items, picks up
 * social info, and, when offline, applies a pending vote stored in the offline action database.
 * Network availability and the user's onboarding state decide how bookmark-page and recommended
 * items are built. Unsupported kinds throw RuntimeException.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks;

import android.database.Cursor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.article.LoaderFromJson;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.model.CampaignGiftItem;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.reading.nativeflow.model.SocialInfo;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.VoteArticleAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.trx.OfflineActionDbAdapter;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

public class FlowBlockFactory {
    public static final int ND_TYPE_ARTICLE = 1;

    public static final int ND_TYPE_PAGE = 2;
    public static final int ND_TYPE_DIVIDER = 3;
    public static final int ND_TYPE_MYLASTTITLES = 5;
    public static final int ND_TYPE_REPLIES = 6;
    public static final int ND_TYPE_INITBLOCK = 7;

    public static final int ND_TYPE_LEFTBAR = 10;
    public static final int ND_TYPE_MONITORS = 11;
    public static final int ND_TYPE_PROFILE = 12;
    public static final int ND_TYPE_OPINION = 13;
    public static final int ND_TYPE_HOMEBLOCK = 14;
    public static final int ND_TYPE_ADBLOCK = 16;
    public static final int ND_TYPE_SOCIAL = 17;
    public static final int ND_TYPE_BOOKMARKPAGES = 18;
    public static final int ND_TYPE_POST = 21;
    public static final int ND_TYPE_GIFT = 22;
    public static final int ND_TYPE_RECOMMENDED = 26;

    /**
     * Same as the two-argument form with isPreview false, so a flat item without "Blocks" gets no
     * article payload.
     */
    public FlowBlock createFlowObject(JsonObject obj) {
        return createFlowObject(obj, false);
    }

    /**
     * isPreview is passed on as forceArticle. In that mode a preview that fails validation makes
     * createArticleBlock return null, and this method then returns null instead of throwing.
     */
    public FlowBlock createFlowObject(JsonObject obj, boolean isPreview) {
        FlowBlock block;
        // The lowercase key is checked first, so it wins if both keys are present.
        int kind = ND_TYPE_ARTICLE;
        if (obj.has("type")) {
            kind = obj.get("type").getAsInt();
        } else if (obj.has("Type")) {
            kind = obj.get("Type").getAsInt();
        }

        switch (kind) {
            case ND_TYPE_ARTICLE:
                block = createArticleBlock(obj, isPreview);
                break;
            case ND_TYPE_RECOMMENDED:
                // Recommended blocks are only allowed once the onboarding state is true; otherwise
                // the item is rejected like an unknown kind.
                if (ServiceLocator.getInstance().getUserSettings().getOnboardingState())
                    block = createRecommendedBlock(obj);
                else throw new RuntimeException("Not supported block: " + obj.toString());
                break;
            case ND_TYPE_BOOKMARKPAGES:
                // Online, the item is built as a page set with its keys lowercased. Offline it
                // falls through to the recommended-block path under the same onboarding rule.
                if (NetworkConnectionManager.isNetworkAvailable()) {
                    block = createPageSetBlock(JsonHelper.keysToLowerCase(obj));
                    break;
                }
                if (ServiceLocator.getInstance().getUserSettings().getOnboardingState())
                    block = createRecommendedBlock(obj);
                else throw new RuntimeException("Not supported block: " + obj.toString());
                break;
            case ND_TYPE_ADBLOCK:
                block = createAdBLock(obj);
                break;
            case ND_TYPE_GIFT:
                block = createCampaignGift(obj);
                break;
            default:
                throw new RuntimeException("Not supported block: " + obj.toString());
        }
        return block;
    }

    /**
     * The key casing is read as a pair: "data" goes with "token" and "Data" goes with "Token". If
     * neither data key is present, data stays null and that null is passed to keysToLowerCase. The
     * token stays null when it is absent or is not a primitive.
     */
    private CampaignGiftBlock createCampaignGift(JsonObject obj) {
        JsonObject data = null;
        String token = null;

        if (obj.has("data")) {
            data = obj.get("data").getAsJsonObject();
            JsonElement t = obj.get("token");
            if (t != null && t.isJsonPrimitive())
                token = t.getAsString();
        } else if (obj.has("Data")) {
            data = obj.get("Data").getAsJsonObject();
            JsonElement t = obj.get("Token");
            if (t != null && t.isJsonPrimitive())
                token = t.getAsString();
        }

        CampaignGiftItem item = new CampaignGiftItem(JsonHelper.keysToLowerCase(data));
        return new CampaignGiftBlock(item, token);
    }

    private DebugUnknown createDebugBlock(JsonElement obj) {
        return new DebugUnknown(obj);
    }

    private ArticleCardView createArticleBlock(JsonObject obj, boolean forceArticle) {
        // Only the lowercase "token" key is read here. A JSON null or an object yields no token.
        JsonElement tElem = obj.get("token");
        String token = null;
        if (tElem != null && tElem.isJsonPrimitive()) {
            token = tElem.getAsString();
        }

        JsonElement sectionO = obj.get("section");
        JsonElement enriches = obj.get("enriches");

        HomeFeedSection section = null;
        if (sectionO != null && sectionO.isJsonObject()) {
            section = new HomeFeedSection(sectionO.getAsJsonObject());
        }

        JsonElement data2;
        if (obj.has("data")) {
            data2 = obj.get("data");
        } else if (obj.has("Data")) {
            data2 = obj.get("Data");
        } else {
            // Without a data node the object itself holds the article
            if (obj.has("Blocks") || forceArticle) {
                data2 = obj;
            } else {
                data2 = null;
            }
        }
        // Gson's getAsJsonObject throws if the chosen payload is not a JSON object.
        JsonObject data = data2 == null ? null : data2.getAsJsonObject();

        boolean isValidPreview = true;

        if (forceArticle) {
            if (obj.has("issue")) {
                JsonObject issue = obj.get("issue").getAsJsonObject();
                if (obj.has("publication")) {
                    // This changes the caller's JSON. JsonObject.add replaces any "newspaper" the
                    // issue already had with the top-level "publication".
                    issue.add("newspaper", obj.get("publication"));
                }
                // A preview is valid only if "newspaper" is present and not JSON null. A missing
                // "issue" also rejects it.
                isValidPreview = issue.has("newspaper") && !issue.get("newspaper").isJsonNull();
            } else {
                isValidPreview = false;
            }
            if (!isValidPreview) {
                return null;
            }
            // Flat counts are wrapped into the nested shape the loader reads, and only when the
            // nested key is absent. For example, commentsCount 5 becomes comments {"count":5}.
            if (!obj.has("comments") && obj.has("commentsCount")) {
                JsonObject jo = new JsonObject();
                jo.add("count", obj.get("commentsCount"));
                obj.getAsJsonObject().add("comments", jo);
            }
            if (!obj.has("similars") && obj.has("similarArticlesCount")) {
                JsonObject jo = new JsonObject();
                jo.add("count", obj.get("similarArticlesCount"));
                obj.getAsJsonObject().add("similars", jo);
            }
            // A missing or null title drops the preview. The reshaping above has already been
            // applied to the caller's object by this point.
            if (!obj.has("title") || obj.get("title").isJsonNull()) {
                return null;
            }
            if (!obj.has("classification") && obj.has("tags")) {
                JsonObject jo = new JsonObject();
                jo.add("tags", obj.get("tags"));
                obj.getAsJsonObject().add("classification", jo);
            }
        }

        SocialInfo soc = null;
        // Without contextMeta, social info comes from the payload's SocialInfo, with the
        // capitalized key tried first. With contextMeta, it is parsed from that meta, and the
        // section title, if any, is passed as the note.
        if (!obj.has("contextMeta") || obj.get("contextMeta").isJsonNull()) {
            if (data != null && data.has("SocialInfo") && !data.get("SocialInfo").isJsonNull()) {
                soc = SocialInfo.parse(data.get("SocialInfo"));
            } else if (data != null && data.has("socialInfo") && !data.get("socialInfo").isJsonNull()) {
                soc = SocialInfo.parse(data.get("socialInfo"));
            }
        } else {
            String note = section != null ? section.getTitle() : null;
            soc = SocialInfo.parseFromMeta(obj.get("contextMeta"), note);

        }


        Article article = LoaderFromJson.parse(data);

        article.setEnriches(enriches);
        // For previews the payload is the item itself, so the preview text is the item's top-level
        // "text".
        if(forceArticle) {
            article.setPreviewText(data.get("text").getAsString());
        }
        // Offline: apply a pending vote that hasn't been sent yet
        if (!NetworkConnectionManager.isNetworkAvailable()) {
            // A vote of 0 builds an action that carries only the article id, and that action is
            // used for the lookup in the offline store.
            VoteArticleAction action = new VoteArticleAction(article.getLongArticleId(), 0);
            Cursor cur = OfflineActionDbAdapter.load(
                    ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                    action);
            int likeCount = article.getVoteLikeCount();
            int hateCount = article.getVoteHateCount();
            // The cursor is closed on both branches. A null cursor means no pending vote is
            // applied.
            if (cur != null && cur.moveToFirst()) {
                action = new VoteArticleAction(cur);
                cur.close();
                // The user's server-side vote is removed before the pending one is added. For
                // example, likes 10, hates 2 and user vote 1 with a pending vote of -1 gives likes
                // 9 and hates 3. Any pending vote other than 1 counts as a hate.
                if (article.getVoteUser() == 1) {
                    likeCount--;
                } else if (article.getVoteUser() == -1) {
                    hateCount--;
                }
                if (action.getVote() == 1) {
                    likeCount++;
                } else {
                    hateCount++;
                }
                article.updateVoteData(action.getVote(), likeCount, hateCount);
            } else if (cur != null) {
                cur.close();
            }
        }

        return new ArticleCardView(article, soc, section, token);
    }

    private FlowBlock createPageSetBlock(JsonObject obj) {
        // The caller has already lowercased the keys, so "token" is the only spelling needed here.
        JsonElement tElem = obj.get("token");
        String token = null;
        if (tElem != null && tElem.isJsonPrimitive()) {
            token = tElem.getAsString();
        }
        JsonObject data = JsonHelper.getAsObjectIgnoreCase(obj , "Data");
        // A missing data node gives a DebugUnknown that wraps the item, rather than throwing.
        if (data == null) {
            return createDebugBlock(obj);
        } else {
            return new PageSetBlock(token, data, JsonHelper.getAsStringIgnoreCase(obj, "Id"));
        }
    }


    private FlowBlock createAdBLock(JsonObject obj) {
        return new AdBlock(obj);
    }

    private FlowBlock createRecommendedBlock(JsonObject obj) {
        return new RecommendedBlock(obj);
    }


}
