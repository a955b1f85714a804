/*
 * Supplies one fixed edition access level through a behavior subject: scope FULL and, from the
 * builder's defaults, reason BY_DEFAULT, no in-app product, and both availability flags false.
 * Nothing in this class pushes a new value.
 */
package com.evtevia.kit.subscription;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class DefaultEditionAccessLevelProvider implements EditionAccessLevelProvider {

    private final SCRATCHBehaviorSubject<EditionAccessLevel> editionAccessLevelObservable = SCRATCHObservables.behaviorSubject(EditionAccessLevelImpl.builder().scope(EditionAccessLevel.Scope.FULL).build());

    @Override
    public SCRATCHObservable<EditionAccessLevel> editionAccessLevel() {
        return editionAccessLevelObservable;
    }

}
