package com.evtevia.editions.service.onboarding;

/**
 * Represents a step in the onboarding flow
 */
public enum OnBoardingStep {
    /**
     * No step to display
     */
    NONE,
    /**
     * The connection step
     */
    CONNECTION,
    /**
     * The subscription step
     */
    SUBSCRIPTION
}
