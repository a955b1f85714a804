package com.evsanor.pressreader.android.core.events

/**
 * Event that gets triggered when onboarding finished.
 */
class OnboardingFinishedEvent
