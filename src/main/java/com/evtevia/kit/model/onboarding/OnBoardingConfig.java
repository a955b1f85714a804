/*
 * Read view of onboarding configuration: an ordered list of pages, declared never null.
 */
package com.evtevia.kit.model.onboarding;

import java.util.List;

import javax.annotation.Nonnull;

public interface OnBoardingConfig {
    @Nonnull
    List<OnBoardingPage> pages();
}
