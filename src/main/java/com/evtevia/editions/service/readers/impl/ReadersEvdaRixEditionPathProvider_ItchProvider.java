/*
 * Itch provider that creates a new ReadersEvdaRixEditionPathProvider on each get() call. The
 * request factory, key-value storage, application config and readers HTTP service are looked up
 * from the scope by type, with empty qualifiers.
 */
package com.evtevia.editions.service.readers.impl;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.editions.service.readers.ReadersHttpService;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.service.evdarix.EvdaRixRequestFactory;

public final class ReadersEvdaRixEditionPathProvider_ItchProvider extends ItchNewInstanceProvider<ReadersEvdaRixEditionPathProvider> {

    @Override
    public ReadersEvdaRixEditionPathProvider get() {
        // Arguments follow the constructor's parameter order, with the HTTP service last.
        return new ReadersEvdaRixEditionPathProvider(
                scope.get(ItchType.of(EvdaRixRequestFactory.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(KITApplicationConfig.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(ReadersHttpService.class), ItchQualifierValues.empty())
        );
    }
}
