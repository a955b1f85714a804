/*
 * Pages an opinion's article feed by item offset, with no header. Each getData call requests the
 * feed starting at mSkipItems and advances the offset by the number of ids returned. It then
 * converts those ids into flow blocks through an items request tagged with the opinion's webName.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.OpinionService;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.EndOfStreamView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class OpinionFeedDataProvider extends AbstractDataProvider {

    /**
     * Number of feed ids already consumed. It starts at 0 and only grows; for example, two pages
     * of 10 move it to 20.
     */
    private int mSkipItems;

    private Opinion mOpinion;

    public OpinionFeedDataProvider(Service service, Opinion opinion) {
        super(service);
        mOpinion = opinion;
    }

    @Override
    protected Observable<List<FlowBlock>> getData() {
        return OpinionService.getFeed(mOpinion.id, mSkipItems)
                .retry(3)
                .observeOn(Schedulers.computation())
                .flatMap(jsonElement -> {
                    JsonElement rawIds = jsonElement.getAsJsonObject().get("ArticleIds");
                    if (rawIds.isJsonArray()) {
                        JsonArray rawFlowObjectList = rawIds.getAsJsonArray();
                        // An empty page yields a single end-of-stream block and leaves the offset
                        // unchanged.
                        if (rawFlowObjectList.size() == 0) {
                            List<FlowBlock> flowObjects = new ArrayList<>();
                            flowObjects.add(new EndOfStreamView());
                            return Single.just(flowObjects);
                        }
                        mSkipItems += rawFlowObjectList.size();
                        return convertToFlowObjectList(rawFlowObjectList, getItemsRequestParams());
                    }
                    // A non-array "ArticleIds" value fails the stream with an IOException.
                    return Single.error(new IOException("Something went wrong"));
                }).toObservable();
    }

    @Override
    protected HashMap<String, String> getItemsRequestParams() {
        return new HashMap<String, String>() {{
            put("opinion", mOpinion.webName);
        }};
    }

    @Override
    protected Single<List<FlowBlock>> convertToFlowObjectList(JsonArray rawFlowObjectList, HashMap<String, String> params) {
        // The HashSet removes duplicate ids but does not keep their feed order. The items
        // response's "Articles" array is what gets converted.
        HashSet<String> ids = new HashSet<>();
        for (JsonElement jsonElement : rawFlowObjectList) {
            ids.add(jsonElement.getAsString());
        }
        return convertToFlowObjects(createBaseGetItemsRequest(ids, params)
                .observeOn(Schedulers.computation())
                .map(s -> s.getAsJsonObject().get("Articles").getAsJsonArray()));
    }

    @Override
    public String getTitle() {
        // Returns the opinion's text field as the title, not its webName.
        return mOpinion.text;
    }

    @Override
    protected String getViewType() {
        return "opinion";
    }
}
