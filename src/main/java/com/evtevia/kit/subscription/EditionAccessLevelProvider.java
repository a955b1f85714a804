/*
 * Exposes the current edition access level as an observable.
 */
package com.evtevia.kit.subscription;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface EditionAccessLevelProvider {

    SCRATCHObservable<EditionAccessLevel> editionAccessLevel();

}
