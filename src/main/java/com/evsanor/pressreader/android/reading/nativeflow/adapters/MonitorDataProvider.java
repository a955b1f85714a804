/*
 * Pages through a monitor's article feed for the native reading flow. Each getData call asks
 * HomeFeedService for up to 20 articles after the inherited tailToken. A non-empty page is
 * converted into flow blocks and moves the token forward. An empty page marks the stream finished
 * and returns a lone end-of-stream block.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.HomeFeedService;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.EndOfStreamView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;
import com.evsanor.pressreader.android.reading.nativeflow.navigationmenu.model.Monitor;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MonitorDataProvider extends AbstractDataProvider {
    private Monitor mMonitor;

	public MonitorDataProvider(Service service, Monitor monitor) {
		super(service);
        mMonitor = monitor;
    }

    @Override
    protected Observable<List<FlowBlock>> getData() {
        // retry(3) resubscribes up to three more times after a failed request, and parsing then
        // runs on the computation scheduler. A response without an "Articles" array becomes an
        // IOException.
        return HomeFeedService.getMonitorArticles(mService, tailToken, mMonitor.getId(), 20)
                .retry(3)
                .observeOn(Schedulers.computation())
                .flatMap(jsonElement -> {
                    JsonObject rawArticles = jsonElement.getAsJsonObject();
                    if (rawArticles.has("Articles")) {
                        JsonElement articles = rawArticles.get("Articles");
                        if (articles.isJsonArray()) {
                            JsonArray array = articles.getAsJsonArray();
                            if (array.size() == 0) {
                                atEnd = true;
                                List<FlowBlock> flowObjects = new ArrayList<>();
                                flowObjects.add(new EndOfStreamView());
                                return Single.just(flowObjects);
                            }
                            // The Token is stored before conversion so the next call resumes after
                            // this page.
                            tailToken = rawArticles.get("Token").getAsString();
                            return convertToFlowObjectList(array);
                        }
                    }
                    return Single.error(new IOException("Something went wrong"));
                }).toObservable();
    }

    @Override
    public String getTitle() {
        // String.valueOf turns a null title into the text "null" instead of returning null.
        return String.valueOf(mMonitor.getTitle());
    }

    @Override
    protected String getViewType() {
        return "profile";
    }
}
