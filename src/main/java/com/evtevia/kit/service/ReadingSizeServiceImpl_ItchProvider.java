/*
 * Builds a new ReadingSizeServiceImpl on each get() call, passing it the SCRATCHKeyValueStorage
 * looked up from this provider's scope by type with no qualifier.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;

public final class ReadingSizeServiceImpl_ItchProvider extends ItchNewInstanceProvider<ReadingSizeServiceImpl> {
    @Override
    public ReadingSizeServiceImpl get() {
        return new ReadingSizeServiceImpl(
                this.scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty())
        );
    }
}
