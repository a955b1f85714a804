/*
 * Loads an opinion's page for the native flow: first a header built from the full opinion record
 * together with its first batch of articles, then further article pages. startIndex drives the
 * paging: 0 means nothing is loaded yet, so getData fetches the full profile; a positive value is
 * the offset sent to the feed request; -1 means the end was reached. The full-profile request also
 * stores opinionId, which every later feed request uses, so getFeed depends on
 * getFullOpinionProfile having run first. getContributors and getLeaders are separate queries for
 * the opinion's people, each sorted by counter.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.OpinionService;
import com.evsanor.pressreader.android.core.usermodel.OpinionLeaderProfile;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.EndOfStreamView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.OpinionHeader;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class OpinionDataProvider extends DataProvider {

    /**
     * Held from the constructor; its webName and id key the opinion, items and contributor
     * requests.
     */
    private Opinion opinion;

    private long startIndex;
    /**
     * Filled from "OpinionId" in the full opinion response and stays 0 until then.
     */
    private long opinionId;

    public OpinionDataProvider(Opinion opinion, Service service) {
        super(service);
        this.opinion = opinion;
    }

    private Observable<List<FlowBlock>> getFullOpinionProfile() {
        return OpinionService.getOpinion(opinion.webName)
                .retry(3)
                .observeOn(Schedulers.computation())
                .flatMapObservable(new Function<JsonElement, Observable<List<FlowBlock>>>() {
                    @Override
                    public Observable<List<FlowBlock>> apply(final JsonElement jsonElement) throws Exception {
                        // Emits twice, then completes. The first emission is a one-block list
                        // holding the header, so the header can appear before the articles are
                        // fetched. The second is the converted first batch, or an end-of-stream
                        // block when there are no articles.
                        return Observable.create(new ObservableOnSubscribe<List<FlowBlock>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<FlowBlock>> emitter) throws Exception {
                                List<FlowBlock> chunk = new ArrayList<>();
                                JsonObject jsonObject1 = jsonElement.getAsJsonObject();
                                // getFeed pages by this value, not by the id of the opinion passed
                                // in.
                                opinionId = jsonObject1.get("OpinionId").getAsLong();
                                Opinion opinion = new Opinion(jsonObject1);
                                JsonArray tags = jsonObject1.getAsJsonArray("Tags");
                                JsonElement rawFeatured = jsonObject1.get("FeaturedComment");
                                Comment featured = null;
                                // A JSON null FeaturedComment leaves featured as null for the
                                // header.
                                if (!rawFeatured.isJsonNull()) {
                                    featured = new Comment(rawFeatured.getAsJsonObject());
                                }
                                OpinionHeader header = new OpinionHeader(opinion, tags, featured, jsonObject1);
                                chunk.add(header);
                                emitter.onNext(chunk);
                                JsonArray ids = jsonObject1.get("Articles").getAsJsonArray();
                                if (ids.size() > 0) {
                                    // The next feed offset is one past the batch size; for
                                    // example, 10 ids give a startIndex of 11.
                                    startIndex = ids.size() + 1;
                                    // blockingGet waits here inside subscribe, so the second
                                    // emission comes only after the items request finishes. An
                                    // exception thrown here reaches subscribers as an error
                                    // through Observable.create.
                                    List<FlowBlock> dataSet = convertToFlowObjectList(ids, getItemsRequestParams()).blockingGet();
                                    emitter.onNext(dataSet);
                                } else {
                                    // No articles at all: -1 makes isAtEnd true straight away.
                                    startIndex = -1;
                                    List<FlowBlock> dataSet = new ArrayList<>();
                                    dataSet.add(new EndOfStreamView());
                                    emitter.onNext(dataSet);
                                }
                                emitter.onComplete();
                            }
                        });
                    }
                });
    }

    @Override
    protected Observable<List<FlowBlock>> getData() {
        // A fresh or reset provider starts at 0 and reloads the header; any other value, including
        // -1, goes to the feed.
        if (startIndex == 0) {
            return getFullOpinionProfile();
        } else {
            return getFeed().toObservable();
        }
    }

    @Override
    protected Single<List<FlowBlock>> convertToFlowObjectList(JsonArray rawFlowObjectList, HashMap<String, String> params) {
        HashSet<String> ids = new HashSet<>();
        for (JsonElement jsonElement : rawFlowObjectList) {
            ids.add(jsonElement.getAsString());
        }
        return convertToFlowObjects(createBaseGetItemsRequest(ids, params)
                .observeOn(Schedulers.computation())
                .map(new Function<JsonElement, JsonArray>() {
                    @Override
                    public JsonArray apply(final JsonElement s) throws Exception {
                        return s.getAsJsonObject().get("Articles").getAsJsonArray();
                    }
                }));
    }

    private Single<List<FlowBlock>> getFeed() {
        return OpinionService.getFeed(opinionId, startIndex)
                .retry(3)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<JsonElement, SingleSource<? extends List<FlowBlock>>>() {
                    @Override
                    public SingleSource<? extends List<FlowBlock>> apply(final JsonElement element) throws Exception {
                        JsonObject feed = element.getAsJsonObject();
                        // Only an "ArticleIds" array is accepted; anything else ends in an
                        // IOException.
                        if (feed.has("ArticleIds")) {
                            JsonElement array = feed.get("ArticleIds");
                            if (array.isJsonArray()) {
                                JsonArray ids = array.getAsJsonArray();
                                if (ids.size() == 0) {
                                    List<FlowBlock> dataSet = new ArrayList<>();
                                    dataSet.add(new EndOfStreamView());
                                    startIndex = -1;
                                    return Single.just(dataSet);
                                }
                                // Advances the offset by the page size; for example, 11 plus 10
                                // ids gives 21 for the next call.
                                startIndex += ids.size();
                                return convertToFlowObjectList(ids, getItemsRequestParams());
                            }
                        }
                        return Single.error(new IOException("Something went wrong"));
                    }
                });
    }

    @Override
    protected HashMap<String, String> getItemsRequestParams() {
        // Each call builds a new map whose only entry ties the items request to this opinion's
        // webName.
        return new HashMap<String, String>() {{
            put("opinion", opinion.webName);
        }};
    }

    @Override
    public boolean isAtEnd() {
        // True only after an empty first batch or an empty feed page has set startIndex to -1.
        return startIndex == -1;
    }

    @Override
    public void reset() {
        // Returning to 0 makes the next getData reload the full profile, header included.
        startIndex = 0;
    }

    public Opinion getOpinion() {
        return opinion;
    }

    public Single<List<OpinionLeaderProfile>> getContributors() {
        // Asks for up to 100 people with the "AllButLeaders" filter. The response's "items" array
        // is mapped to profiles and then sorted.
        return OpinionService.getContributors(opinion.id, 100, null, "AllButLeaders")
                .map(new Function<JsonElement, List<OpinionLeaderProfile>>() {
                    @Override
                    public List<OpinionLeaderProfile> apply(final JsonElement element) throws Exception {
                        JsonObject container = element.getAsJsonObject();
                        JsonArray leadersJsonArray = container.getAsJsonArray("items");
                        List<OpinionLeaderProfile> leaders = new ArrayList<>(leadersJsonArray.size());
                        for (JsonElement jsonElement : leadersJsonArray) {
                            OpinionLeaderProfile profile = new OpinionLeaderProfile(jsonElement);
                            leaders.add(profile);
                        }
                        sortLeaders(leaders);
                        return leaders;
                    }
                });
    }

    public Single<List<OpinionLeaderProfile>> getLeaders() {
        // Same as getContributors, but with the "LeadersOnly" filter.
        return OpinionService.getContributors(opinion.id, 100, null, "LeadersOnly")
                .map(new Function<JsonElement, List<OpinionLeaderProfile>>() {
                    @Override
                    public List<OpinionLeaderProfile> apply(final JsonElement element) throws Exception {
                        JsonObject container = element.getAsJsonObject();
                        JsonArray leadersJsonArray = container.getAsJsonArray("items");
                        List<OpinionLeaderProfile> leaders = new ArrayList<>(leadersJsonArray.size());
                        for (JsonElement jsonElement : leadersJsonArray) {
                            OpinionLeaderProfile profile = new OpinionLeaderProfile(jsonElement);
                            leaders.add(profile);
                        }
                        sortLeaders(leaders);
                        return leaders;
                    }
                });
    }


    private void sortLeaders(List<OpinionLeaderProfile> leaders) {
        // Orders by counter from highest to lowest; for example, counters 3, 7, 3 become 7, 3, 3.
        // Equal counters compare as 0, and Collections.sort is stable, so they keep their response
        // order.
        Collections.sort(leaders, (leader1, leader2) -> {
            if (leader1.counter == leader2.counter) {
                return 0;
            } else if (leader1.counter > leader2.counter) {
                return -1;
            } else {
                return 1;
            }
        });
    }

    @Override
    protected String getViewType() {
        return "opinion";
    }
}
