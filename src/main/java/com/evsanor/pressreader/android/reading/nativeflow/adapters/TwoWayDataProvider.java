/*
 * Adds loading in the backward direction to DataProvider. getDataPrev takes the subclass's earlier
 * page and puts it at the front of mLoadedData, ahead of everything loaded so far. It then calls
 * onDataReady with that page and maps the page through extractArticles(false). Subclasses supply
 * the earlier page and report through isAtBeginning when none is left.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;

import io.reactivex.Observable;

import java.util.List;

public abstract class TwoWayDataProvider extends DataProvider {
    protected static final int DIR_BACKWARD = -1;

    public TwoWayDataProvider(Service mainService) {
        super(mainService);
    }

    public Observable<List<FlowBlock>> getDataPrev() {
        return getDataPrevious()
                .map(list -> {
                    // Runs for each emitted page before onDataReady sees it. Inserting at index 0
                    // keeps the earlier page ahead of the items already loaded.
                    mLoadedData.addAll(0, list);
                    onDataReady(list);
                    return list;
                })
                .map(extractArticles(false));
    }

    public abstract Observable<List<FlowBlock>> getDataPrevious();

    public abstract boolean isAtBeginning();
}
