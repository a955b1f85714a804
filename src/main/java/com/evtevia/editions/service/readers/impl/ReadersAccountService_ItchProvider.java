/*
 * Itch provider that builds a new ReadersAccountService on each get() call. The user service,
 * authentication provider, key-value storage, string service and feature service are each looked
 * up from the scope by type, with empty qualifiers.
 */
package com.evtevia.editions.service.readers.impl;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.editions.service.readers.AuthenticationProvider;
import com.evtevia.editions.service.readers.ReadersUserService;
import com.evtevia.kit.feature.FeatureService;
import com.evtevia.kit.service.StringService;

public final class ReadersAccountService_ItchProvider extends ItchNewInstanceProvider<ReadersAccountService> {

    @Override
    public ReadersAccountService get() {
        // Arguments are passed by position and must follow the constructor's parameter order.
        // Reordering same-typed parameters there would silently misroute them here.
        return new ReadersAccountService(
                scope.get(ItchType.of(ReadersUserService.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(AuthenticationProvider.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(StringService.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(FeatureService.class), ItchQualifierValues.empty())
        );
    }
}
