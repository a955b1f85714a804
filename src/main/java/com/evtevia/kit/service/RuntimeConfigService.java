/*
 * Declares a startable service that exposes runtime configuration values as non-null observables,
 * plus a refresh() call. RuntimeConfigServiceImpl derives every stream from one fetched runtime
 * config, and its refresh() asks for that config again.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.evtevia.kit.model.onboarding.OnBoardingConfig;
import com.evtevia.kit.model.strips.StripsHomeConfigRow;
import com.evtevia.kit.model.video.JWPlayerConfig;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public interface RuntimeConfigService extends Startable {
    @Nonnull
    SCRATCHObservable<Map<String, Boolean>> features();

    @Nonnull
    SCRATCHObservable<SCRATCHOptional<String>> debugViewPassword();

    @Nonnull
    SCRATCHObservable<List<StripsHomeConfigRow>> stripsHomeRows();

    @Nonnull
    SCRATCHObservable<SCRATCHOptional<JWPlayerConfig>> jwPlayerConfig();

    @Nonnull
    SCRATCHObservable<OnBoardingConfig> onboarding();

    void refresh();
}
