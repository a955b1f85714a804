/*
 * Hands out a single provider per factory instance, created on first request; the release argument
 * is ignored, so every release shares the same provider and its observable.
 */
package com.evtevia.kit.subscription;

import com.evtevia.kit.model.release.KITRelease;

public class DefaultEditionAccessLevelProviderFactory implements EditionAccessLevelProviderFactory {

    private DefaultEditionAccessLevelProvider defaultEditionAccessLevelProvider;

    @Override
    public EditionAccessLevelProvider makeEditionAccessLevelProvider(KITRelease release) {
        if (defaultEditionAccessLevelProvider == null) {
            defaultEditionAccessLevelProvider = new DefaultEditionAccessLevelProvider();
        }
        return defaultEditionAccessLevelProvider;
    }
}
