/*
 * Declares read access to runtime settings: a feature flag map that is never null, plus an
 * optional preview password and optional strip, player, onboarding and advertisement settings;
 * instances are Serializable.
 */
package com.evtevia.kit.model;

import com.evtevia.kit.model.onboarding.OnBoardingConfig;
import com.evtevia.kit.model.strips.StripsHomeConfig;
import com.evtevia.kit.model.video.JWPlayerConfig;

import java.io.Serializable;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface KITRuntimeConfig extends Serializable {
    @Nonnull
    Map<String, Boolean> features();

    @Nullable
    String previewModePassword();

    @Nullable
    StripsHomeConfig stripsHomeConfig();

    @Nullable
    JWPlayerConfig jwPlayerConfig();

    @Nullable
    OnBoardingConfig onboarding();

    @Nullable
    KITAdConfig advertisements();
}
