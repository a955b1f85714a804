/*
 * Creates an access-level provider for a given release.
 */
package com.evtevia.kit.subscription;

import com.evtevia.kit.model.release.KITRelease;

public interface EditionAccessLevelProviderFactory {

    EditionAccessLevelProvider makeEditionAccessLevelProvider(KITRelease release);

}
