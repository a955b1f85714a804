/*
 * Declares what a swipeable pager asks of its data source: a nullable page count, a nullable
 * component per index, observable page ids and swipe progress reports.
 */
package com.dralanor.scratch.viewmodel.layout.component.swipeablepage;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.viewmodel.layout.component.Component;

import java.util.List;

import javax.annotation.Nullable;

public interface SwipeablePageDatasource {
    @Nullable
    Integer pageCount();
    @Nullable
    Component pageAtIndex(int index);
    SCRATCHObservable<List<String>> pageIds();
    void didSwipeToPageAtIndex(int index, double progression);
}
