/*
 * Exposes the edition managers as an observable list.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public interface AllEditionsProvidingService {
    SCRATCHObservable<List<EditionManager>> allEditionManagers();
}
