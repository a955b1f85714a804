/*
 * Declares a cancelable, startable edition source. It exposes observables for the home edition
 * managers, all release excerpts and their count, plus a check of whether a release is the latest
 * one for a date.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.release.KITReleaseExcerpt;

import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

public interface EditionsService extends SCRATCHCancelable, Startable, AllEditionsProvidingService {

    SCRATCHObservable<List<EditionManager>> homeEditionManagers();

    SCRATCHObservable<List<KITReleaseExcerpt>> allEditions();

    SCRATCHObservable<Integer> totalNumberOfEditions();

    boolean isEditionLatestPublishedOnGivenDate(@Nonnull KITRelease kitRelease, @Nonnull Date date);
}
