/*
 * Live news feeds per LiveNewsType, with start and stop from Startable. Each type offers a news
 * observable, a manual refresh, an unread flag and a way to record the content id that was read.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.evtevia.kit.model.KITBreakingNews;

import java.util.List;

public interface LiveNewsService extends Startable {
    void refreshNews(LiveNewsType type);
    /**
     * Lists only the types that have produced content.
     */
    SCRATCHObservable<List<LiveNewsType>> availableLiveNewsType();
    SCRATCHObservable<SCRATCHStateData<KITBreakingNews>> news(LiveNewsType type);
    SCRATCHObservable<Boolean> hasNewNews(LiveNewsType type);
    void markNewsAsRead(LiveNewsType type, String contentId);
}
