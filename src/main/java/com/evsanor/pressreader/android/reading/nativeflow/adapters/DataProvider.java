/*
 * Base for flow-block feeds: subclasses supply getData and a view type, and getDataNext chains
 * fetching, caching into mLoadedData, post-processing, related-article completion in onDataReady,
 * and copying article cards into mLoadedArticles. Raw JSON feed items become blocks through
 * convertToFlowObjectList. It first fetches any article item that arrives without its data and
 * merges that data in by id before the factory builds blocks. Raw arrays reaching the converter or
 * the related-article step are also handed to an optional listener. Changing the translation
 * language resets the subclass, because the language is sent with each article request.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.RelatedArticle;
import com.evsanor.pressreader.android.core.layout.article.LoaderFromJson;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.ArticleService;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlockFactory;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.PageSetBlock;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

/**
 * DataProvider allows to load data in async way and keeps loaded data cache.
 */
public abstract class DataProvider {

    /**
     * Source-only marker for int parameters that hold one of the RAW_DATA_TYPE constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RAW_DATA_TYPE {}

    /**
     * Direction value passed to the raw-data listener; every call in this class passes it.
     */
    protected static final int DIR_FORWARD = 1;

    protected static final int RAW_DATA_TYPE_FEED = 0;
    protected static final int RAW_DATA_TYPE_RELATED_STORIES = 1;

    /**
     * Applied in insertion order to every article card in onDataReady.
     */
    private List<ArticlePostProcessor> mArticlePostProcessors = new ArrayList<>();
    /**
     * Every block delivered through getDataNext, in load order. It is kept apart from
     * mLoadedArticles, and within this class only deleteItem and resetData change both lists.
     */
    protected List<FlowBlock> mLoadedData = new ArrayList<>();
    protected List<Article> mLoadedArticles = new ArrayList<>();
    protected Service mService;
    protected String mTranslationIso;
    /**
     * Receives raw item arrays together with a direction and one of the RAW_DATA_TYPE values; when
     * it is null the call is skipped.
     */
    private Function3<JsonArray, Integer, Integer, Unit> mOnRawDataReadyListener;

    public DataProvider(Service service) {
        mService = service;
    }

    public void addArticlePostProcessor(ArticlePostProcessor processor) {
        mArticlePostProcessors.add(processor);
    }

    public void setOnRawDataReady(Function3<JsonArray, Integer, Integer, Unit> listener) {
        mOnRawDataReadyListener = listener;
    }

    /**
     * Appends each delivered chunk to the block cache in arrival order.
     */
    protected void cacheData(List<FlowBlock> data) {
        mLoadedData.addAll(data);
    }

    /**
     * Order matters. Blocks are cached before onDataReady, so they stay in the cache even if
     * related-article completion fails. extractArticles runs last, so mLoadedArticles receives the
     * cards after post-processing and after related stories are attached.
     */
    public Observable<List<FlowBlock>> getDataNext() {
        return getData().map(flowObjects -> {
            cacheData(flowObjects);
            return flowObjects;
        })
                .flatMap(this::onDataReady)
                .map(extractArticles(true));
    }

    protected abstract Observable<List<FlowBlock>> getData();

    /**
     * Collects the articles of article cards in block order. With append true they go after the
     * existing articles; with false they are inserted at the front in the same order, e.g.
     * existing [A, B] and new [C, D] give [C, D, A, B].
     */
    protected Function<List<FlowBlock>, List<FlowBlock>> extractArticles(boolean append) {
        return flowObjects -> {
            List<Article> loadedArticles = new ArrayList<>();
            for (FlowBlock genericFlowBlock : flowObjects) {
                if (genericFlowBlock instanceof ArticleCardView) {
                    loadedArticles.add(((ArticleCardView) genericFlowBlock).getArticle());
                }
            }

            if (append) {
                mLoadedArticles.addAll(loadedArticles);
            }
            else {
                mLoadedArticles.addAll(0, loadedArticles);
            }

            return flowObjects;
        };
    }

    public abstract boolean isAtEnd();

    public List<FlowBlock> getLoadedData() {
        return mLoadedData;
    }

    public List<Article> getLoadedArticles() {
        return mLoadedArticles;
    }

    /**
     * Removes only the first block whose article long id or page set id matches. For an article
     * card the same article is also dropped from mLoadedArticles. Removing by index inside the
     * loop works because the method returns at once.
     */
    public void deleteItem(String articleId) {
        for (int i = 0; i < mLoadedData.size(); i ++) {
            FlowBlock flowObject = mLoadedData.get(i);
            if (flowObject instanceof ArticleCardView) {
                Article curArticle = ((ArticleCardView) flowObject).getArticle();
                if (articleId.equals(curArticle.getLongArticleId())) {
                    mLoadedArticles.remove(curArticle);
                    mLoadedData.remove(i);
                    return;
                }
            }

            if (flowObject instanceof PageSetBlock) {
                if (((PageSetBlock) flowObject).getPageSet().getPageSetId().equals(articleId)) {
                    mLoadedData.remove(i);
                    return;
                }
            }
        }

    }

    /**
     * Only mLoadedArticles changes. The article is prepended unless one with the same long id is
     * already there; in that case false is returned and nothing is added.
     */
    public boolean addArticle(Article article) {
        for (Article curArticle : mLoadedArticles) {
            if (curArticle.getLongArticleId().equals(article.getLongArticleId())) {
                return false;
            }
        }

        mLoadedArticles.add(0, article);
        return true;
    }

    /**
     * Returns true whether or not the article was present.
     */
    public boolean removeArticle(Article article) {
        mLoadedArticles.remove(article);
        return true;
    }

    /**
     * Matches the same way as deleteItem: article cards by long article id, page set blocks by
     * page set id.
     */
    public boolean contains(String id) {
        for (int i = 0; i < mLoadedData.size(); i ++) {
            FlowBlock flowObject = mLoadedData.get(i);
            if (flowObject instanceof ArticleCardView) {
                Article curArticle = ((ArticleCardView) flowObject).getArticle();
                if (id.equals(curArticle.getLongArticleId())) {
                    return true;
                }
            }

            if (flowObject instanceof PageSetBlock) {
                if (((PageSetBlock) flowObject).getPageSet().getPageSetId().equals(id)) {
                    return true;
                }
            }
        }

        return false;
    }

    protected HashMap<String, String> getItemsRequestParams() {
        return new HashMap<>();
    }

    protected Single<List<FlowBlock>> convertToFlowObjectList(JsonArray feedItems) {
        return convertToFlowObjectList(feedItems, getItemsRequestParams());
    }

    /**
     * First pass: an item of type 1 whose data object is absent under both "Data" and "data" is
     * collected by id, and the set drops duplicate ids.
     */
    protected Single<List<FlowBlock>> convertToFlowObjectList(final JsonArray feedItems, HashMap<String, String> requestParams) {
        Set<String> missedArticles = new HashSet<>();
        for (JsonElement jsonElement : feedItems) {
            JsonObject itemObj = jsonElement.getAsJsonObject();
            String id = extractId(itemObj);
            int type = extractType(itemObj);
            JsonObject dataObj = JsonHelper.getAsJsonObjectFromKeys(itemObj, "Data", "data");

            if (type == 1 && dataObj == null)  {
                missedArticles.add(id);
            }
        }

        // When nothing is missing, the feed is reported and converted unchanged. Otherwise all
        // missing ids are fetched in one request and merged before conversion. In both cases the
        // listener sees the array after any merge.
        Single<JsonArray> single = missedArticles.size() == 0 ? Single.fromCallable(() -> {
                onRawDataReady(feedItems, DIR_FORWARD, RAW_DATA_TYPE_FEED);
                return feedItems;
            }) : createBaseGetItemsRequest(missedArticles, requestParams)
                    .observeOn(Schedulers.computation())
                    .map(new Function<JsonElement, JsonArray>() {
                        @Override
                        public JsonArray apply(JsonElement jsonElement) throws Exception {
                            JsonObject jsonObj = jsonElement.getAsJsonObject();
                            JsonElement articlesRaw = jsonObj.get("Articles");
                            if (articlesRaw.isJsonArray()) {
                                JsonArray articlesRawJson = articlesRaw.getAsJsonArray();
                                if (articlesRawJson.size() > 0) {
                                    // Id - article json element
                                    final HashMap<String, JsonElement> articlesData = new HashMap<>(articlesRawJson.size());
                                    for (JsonElement articleRaw : articlesRawJson) {
                                        articlesData.put(articleRaw.getAsJsonObject().get("Id").getAsString(), articleRaw);

                                    }

                                    // Merging data
                                    for (JsonElement item : feedItems) {
                                        JsonObject itemObj = item.getAsJsonObject();
                                        String id = extractId(itemObj);
                                        int type = extractType(itemObj);

                                        // The merge writes into the same feed item objects in
                                        // place, only under "Data", and only when that key is
                                        // absent or JSON null, so data already present is never
                                        // replaced. Ids the response doesn't contain stay without
                                        // data.
                                        if (type == 1) {
                                            if ((!itemObj.has("Data") ||
                                                    itemObj.get("Data").isJsonNull()) &&
                                                    articlesData.containsKey(id)) {
                                                itemObj.add("Data", articlesData.get(id));
                                            }
                                        }
                                    }
                                }
                            }

                            onRawDataReady(feedItems, DIR_FORWARD, RAW_DATA_TYPE_FEED);
                            return feedItems;
                        }
                    });

        return convertToFlowObjects(single);
    }

    /**
     * Accepts either "Id" or "id", preferring "Id". Gson returns null for a key absent in both
     * spellings, so getAsString then throws a NullPointerException.
     */
    private String extractId(JsonObject itemObj) {
        String propName = !itemObj.has("Id") ? "id" : "Id";
        return itemObj.get(propName).getAsString();
    }

    private int extractType(JsonObject itemObj) {
        String propName = !itemObj.has("Type") ? "type" : "Type";
        return itemObj.get(propName).getAsInt();
    }

    /**
     * Listener exceptions are caught and printed, so a failing listener does not break the load
     * stream.
     */
    protected void onRawDataReady(JsonArray rawData, int direction, @RAW_DATA_TYPE int type) {
        if (mOnRawDataReadyListener != null) {
            try {
                mOnRawDataReadyListener.apply(rawData, direction, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs every post-processor on each article card, then gathers the ids of related-article
     * previews the article reports as missed. With no missed ids, or no network, the data is
     * emitted as is; otherwise all missed ids go out in one request.
     */
    protected Observable<List<FlowBlock>> onDataReady(final List<FlowBlock> data) {
        Set<String> missedArticles = new HashSet<>();
        for (FlowBlock genericFlowBlock : data) {
            if (genericFlowBlock instanceof ArticleCardView) {
                Article article = ((ArticleCardView)genericFlowBlock).getArticle();
                for (ArticlePostProcessor processor : mArticlePostProcessors) {
                    processor.process(article);
                }

                if (article.getRelatedArticles() != null) {
                    for (RelatedArticle relatedArticle : article.getRelatedArticlePreviews()) {
                        if (article.isRelatedArticleMissed(relatedArticle)) {
                            missedArticles.add(relatedArticle.getId());
                        }
                    }
                }
            }
        }

        if (missedArticles.isEmpty() || !NetworkConnectionManager.isNetworkAvailable()) {
            return Observable.just(data);
        } else {

            return createBaseGetItemsRequest(missedArticles, getItemsRequestParams())
                    .map(jsonObjectResponseModel -> {
                        JsonElement articlesRaw = jsonObjectResponseModel.getAsJsonObject().get("Articles");
                        if (articlesRaw.isJsonArray()) {
                            JsonArray feedItems = articlesRaw.getAsJsonArray();
                            onRawDataReady(feedItems, DIR_FORWARD, RAW_DATA_TYPE_RELATED_STORIES);

                            if (feedItems.size() > 0) {

                                // Each returned article is parsed on its own. One that fails to
                                // parse is logged and skipped, so the previews that point to it
                                // stay unfilled.
                                HashMap<String, Article> articles = new HashMap<>(feedItems.size());
                                for (JsonElement item : feedItems) {
                                    try {
                                        Article curArticle = LoaderFromJson.parse(item.getAsJsonObject());
                                        articles.put(item.getAsJsonObject().get("Id").getAsString(), curArticle);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                for (FlowBlock flowObject : data) {
                                    if (flowObject instanceof ArticleCardView) {
                                        ArticleCardView articleCardView = (ArticleCardView) flowObject;
                                        if (articleCardView.getArticle().getRelatedArticles() != null) {
                                            // A parsed article is added to every card whose
                                            // previews reference its id, taking that preview's
                                            // display section. The same Article instance is shared
                                            // by all such cards.
                                            for (RelatedArticle relatedArticle :
                                                    articleCardView.getArticle().getRelatedArticlePreviews()) {
                                                if (articles.containsKey(relatedArticle.getId())) {
                                                    Article relArticle = articles.get(relatedArticle.getId());
                                                    if (relArticle != null) {
                                                        relArticle.setDisplaySection(relatedArticle.getDisplaySection());
                                                        articleCardView.getArticle().getRelatedArticles().add(relArticle);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Returns the same list object that was passed in; its articles are
                        // changed in place.
                        return data;
                    }).toObservable();
        }
    }

    /**
     * One factory instance serves the whole array. The array is copied into a list, then each item
     * becomes a block. A null result, or any Throwable from the factory, drops that item, and the
     * throwable is logged, so one bad item never fails the chunk.
     */
    protected Single<List<FlowBlock>> convertToFlowObjects(Single<JsonArray> single) {
        final FlowBlockFactory flowFactory = new FlowBlockFactory();
        return single.map(rawFeedItems -> {
            ArrayList<JsonElement> rawFeeds = new ArrayList<>(rawFeedItems.size());
            for (JsonElement element : rawFeedItems) {
                rawFeeds.add(element);
            }

            ArrayList<FlowBlock> flowObjects = new ArrayList<>(rawFeedItems.size());
            for (JsonElement feedDataItem : rawFeeds) {
                JsonObject dataObj = feedDataItem.getAsJsonObject();
                try {
                    FlowBlock flowObj = flowFactory.createFlowObject(dataObj);
                    if (flowObj != null) {
                        flowObjects.add(flowObj);
                    }
                } catch (Throwable e) {
                    Timber.w("DataProvider", e);
                }
            }

            return flowObjects;
        });
    }

    /**
     * Writes the current translation under "language" into the caller's map, so the map passed in
     * is changed; a null translation is stored as a null value.
     */
    protected Single<JsonElement> createBaseGetItemsRequest(Set<String> articlesSet, HashMap<String, String> additionalParams) {
        additionalParams.put("language", mTranslationIso);

        return ArticleService.getArticles(mService,
                articlesSet,
                getViewType(),
                additionalParams);
    }

    protected abstract String getViewType();

    public abstract void reset();

    public void clear() {
    }

    /**
     * Final, so every language change ends in reset.
     */
    public final void setTranslation(String translation) {
        mTranslationIso = translation;
        reset();
    }

    public String getTranslationIso() {
        return mTranslationIso;
    }

    /**
     * Cached blocks and articles are cleared first; only then is the translation set to null and
     * reset runs.
     */
    public void showOriginal() {
        resetData();
        setTranslation(null);
    }

    public void resetData() {
        mLoadedData.clear();
        mLoadedArticles.clear();
    }

    public Service getService() {
        return mService;
    }

    public void setService(Service service) {
        mService = service;
    }

    public void updateLoadedArticle(Article article) {
        // do nothing for now
    }
}
