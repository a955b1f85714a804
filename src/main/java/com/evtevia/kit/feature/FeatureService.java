/*
 * Startable service that gives each feature an observable active flag, plus an observable list of
 * override handles; FeatureServiceImpl derives both from stored overrides and runtime
 * configuration.
 */
package com.evtevia.kit.feature;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.evtevia.kit.service.Startable;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface FeatureService extends Startable {
    @Nonnull
    SCRATCHObservable<Boolean> isFeatureActive(Feature feature);

    @Nonnull
    SCRATCHObservable<List<FeatureOverrideDelegate>> featureOverrideDelegates();
}
