/*
 * Reads, stores and removes a saved integer progress value keyed by edition id, with reads
 * delivered as an observable optional.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public interface KITSavedEditionProgressService {
    SCRATCHObservable<SCRATCHOptional<Integer>> savedEditionProgress(String editionId);
    void saveEditionProgress(String editionId, Integer progress);
    void clearEditionProgress(String editionId);
}
