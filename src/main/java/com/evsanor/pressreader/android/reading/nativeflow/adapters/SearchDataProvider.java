/*
 * Supplies search results as flow blocks, either online from the search service or offline from
 * the local search database. getData takes the online path only when the network is available and
 * offline availability is not reported; otherwise it reads the database. Online paging sends
 * lastPage as the page index and advances it after each non-empty page, while the offline path
 * returns every match at once. Both paths set isAtEnd when no more results exist, and reset clears
 * that flag and the page index. Online items have their RegionId copied into Id before their
 * documents are fetched in one request.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.net.ArticleSearchService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.EmptyResultView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.EndOfStreamView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;
import com.evsanor.pressreader.android.search.SearchParams;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SearchDataProvider extends DataProvider {
    /**
     * Number of results requested per online page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Set by either path once no further results exist; only reset clears it.
     */
    private boolean isAtEnd;
    private final SearchParams mParams;
    /**
     * Count of non-empty online pages received so far, and the page argument of the next request.
     * While it is zero no result has arrived, so an empty reply shows the empty-result block
     * rather than end-of-stream.
     */
    private int lastPage;


    public SearchDataProvider(Service mainService, SearchParams params) {
        super(mainService);
        mParams = params;
    }

    @Override
    protected Observable<List<FlowBlock>> getData() {
        // Even with a network connection, reported offline availability sends the search to the
        // local database.
        if (NetworkConnectionManager.isNetworkAvailable()
                && !ServiceLocator.getInstance().getServiceReachability().isOfflineAvailable()) {
            return getDataOnline();
        }
        return getDataOffline();
    }

    private Observable<List<FlowBlock>> getDataOffline() {
        return Observable.fromCallable(() -> {
            // Set before the query runs, because the database result is the whole result set and
            // no further page is asked for.
            isAtEnd = true;
            List<Article> articles = ServiceLocator.getInstance().getSearchDbAdapter().getArticles(mParams);
            List<FlowBlock> result = new ArrayList<>(articles.size());

            // No matches give a single empty-result block with no end-of-stream block after it.
            if (articles.isEmpty()) {
               result.add(new EmptyResultView());
            } else {
                for (Article a: articles) {
                    result.add(new ArticleCardView(a));
                }
                result.add(new EndOfStreamView());
            }

            return result;
        });
    }

    private Observable<List<FlowBlock>> getDataOnline() {
        return ArticleSearchService.getArticles(mParams, PAGE_SIZE, lastPage)
                .retry(3)
                .observeOn(Schedulers.computation())
                .flatMapObservable(new Function<JsonElement, Observable<List<FlowBlock>>>() {
                    @Override
                    public Observable<List<FlowBlock>> apply(JsonElement element) throws Exception {
                        JsonObject json = element.getAsJsonObject();
                        if (json.has("Items")) {
                            JsonElement itemsElement = json.get("Items");
                            if (itemsElement.isJsonArray() && itemsElement.getAsJsonArray().size() > 0) {
                                // Advanced before conversion, so the next request asks for the
                                // following page even if converting this one fails.
                                lastPage++;
                                JsonArray array = itemsElement.getAsJsonArray();
                                return convertToFlowObjectList(array, getItemsRequestParams()).toObservable();
                            }
                            isAtEnd = true;
                            List<FlowBlock> list = new ArrayList<>();
                            // An empty first reply means the search found nothing. An empty later
                            // reply means earlier pages already showed every result.
                            if (lastPage == 0) {
                                list.add(new EmptyResultView());
                            } else {
                                list.add(new EndOfStreamView());
                            }

                            return Observable.just(list);
                        }
                        // A reply without an Items key fails the stream and leaves isAtEnd and
                        // lastPage unchanged.
                        return Observable.error(new IOException("Something went wrong"));
                    }
                });
    }

    @Override
    protected Single<List<FlowBlock>> convertToFlowObjectList(JsonArray jsonArray, HashMap<String, String> requestParams) {

        HashSet<String> regionIds = new HashSet<>();

        for (JsonElement element : jsonArray) {
            JsonObject articleJson = element.getAsJsonObject();
            // Items whose RegionId is missing or JSON null are left unchanged, and nothing is
            // requested for them.
            if (articleJson.get("RegionId") != null && !articleJson.get("RegionId").isJsonNull()) {

                String regionId = articleJson.get("RegionId").getAsString();
                // The region id becomes the item's Id, and Type is set to 1. The HashSet drops
                // duplicate region ids, so each id is requested once.
                articleJson.addProperty("Id", regionId);
                articleJson.addProperty("Type", 1);
                regionIds.add(regionId);
            }
        }

        Single<JsonArray> docObservable = createBaseGetItemsRequest(regionIds, requestParams)
                .observeOn(Schedulers.computation())
                .map(new Function<JsonElement, JsonArray>() {
                    @Override
                    public JsonArray apply(JsonElement jsonElement) throws Exception {
                        // Documents are read from the reply's Articles array. A reply without it
                        // throws here, and the stream reports that as an error.
                        return jsonElement.getAsJsonObject().get("Articles").getAsJsonArray();
                    }
                });

        return convertToFlowObjects(docObservable);
    }

    @Override
    public boolean isAtEnd() {
        return isAtEnd;
    }

    @Override
    public void reset() {
        isAtEnd = false;
        lastPage = 0;
    }

    public String getSearchText() {
        return mParams.getText();
    }

    @Override
    protected HashMap<String, String> getItemsRequestParams() {
        // Extra parameters sent with the document request: socialInfoArticles with an empty value
        // and comment set to LatestByAll.
        return new HashMap<String, String>() {{
            put("socialInfoArticles", "");
            put("comment", "LatestByAll");
        }};
    }

    @Override
    protected String getViewType() {
        return "search";
    }


}
