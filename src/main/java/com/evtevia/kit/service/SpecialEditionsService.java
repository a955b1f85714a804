package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.evtevia.kit.model.release.KITReleaseExcerpt;

import java.util.List;

/**
 * Observables for special editions: the home subset of edition managers, all release excerpts, and
 * how many there are.
 */
public interface SpecialEditionsService extends SCRATCHCancelable, Startable, AllEditionsProvidingService
{
    SCRATCHObservable<List<EditionManager>> homeSpecialEditionManagers();

    SCRATCHObservable<List<KITReleaseExcerpt>> allEditions();

    SCRATCHObservable<Integer> totalNumberOfEditions();
}
