/*
 * Declares a startable service with two non-null observables: whether it is available to the
 * current user, and its edition managers.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

import javax.annotation.Nonnull;

public interface IntegralEditionsService extends Startable, AllEditionsProvidingService {
    @Nonnull
    SCRATCHObservable<Boolean> availableForCurrentUser();

    @Nonnull
    SCRATCHObservable<List<EditionManager>> editions();
}
