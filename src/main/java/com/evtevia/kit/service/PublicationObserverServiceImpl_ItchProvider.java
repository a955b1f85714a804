/*
 * Builds a new PublicationObserverServiceImpl on each get, injecting the ApplicationConfigService
 * found in the scope with an empty qualifier.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

public final class PublicationObserverServiceImpl_ItchProvider extends ItchNewInstanceProvider<PublicationObserverServiceImpl> {
    @Override
    public PublicationObserverServiceImpl get() {
        return new PublicationObserverServiceImpl(scope.get(ItchType.of(ApplicationConfigService.class), ItchQualifierValues.empty()));
    }
}
