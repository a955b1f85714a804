/*
 * Builds a new StorageWriteStrategyRegistry on each get() call from the mapper registry and
 * hardware local storage found in the scope by type with empty qualifiers; strategies added
 * through the static add are shared by all of them.
 */
package com.evtevia.kit.storage;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonMapperRegistry;
import com.evtevia.kit.tomovetoscratch.KITHardwareLocalStorage;

public final class StorageWriteStrategyRegistry_ItchProvider extends ItchNewInstanceProvider<com.evtevia.kit.storage.StorageWriteStrategyRegistry>
{
    @Override
    public com.evtevia.kit.storage.StorageWriteStrategyRegistry get()
    {
        return new StorageWriteStrategyRegistry(
            scope.get(ItchType.of(SCRATCHJsonMapperRegistry.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(KITHardwareLocalStorage.class), ItchQualifierValues.empty())
        );
    }
}
