/*
 * Read view of one onboarding page: four text values, any of which may be null.
 */
package com.evtevia.kit.model.onboarding;

import javax.annotation.Nullable;

public interface OnBoardingPage {
    @Nullable
    String header();

    @Nullable
    String body();

    @Nullable
    String footer();

    @Nullable
    String imageUrl();
}
