/*
 * Itch provider that creates a new ReadersSubscriptionService on each get() call. The readers user
 * service and key-value storage are looked up from the scope by type, with empty qualifiers, and
 * passed in constructor order.
 */
package com.evtevia.editions.service.readers.impl;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.editions.service.readers.ReadersUserService;

public final class ReadersSubscriptionService_ItchProvider extends ItchNewInstanceProvider<ReadersSubscriptionService> {

    @Override
    public ReadersSubscriptionService get() {
        return new ReadersSubscriptionService(
                scope.get(ItchType.of(ReadersUserService.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty())
        );
    }
}
