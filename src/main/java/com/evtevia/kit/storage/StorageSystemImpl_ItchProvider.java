/*
 * Builds a new StorageSystemImpl on each get() call, resolving the mapper registry, hardware local
 * storage, descriptor builder, write strategy registry and I/O queue from the scope by type with
 * empty qualifiers. Each instance queues its own reload of the file set when constructed.
 */
package com.evtevia.kit.storage;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonMapperRegistry;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.tomovetoscratch.KITHardwareLocalStorage;

public final class StorageSystemImpl_ItchProvider extends ItchNewInstanceProvider<com.evtevia.kit.storage.StorageSystemImpl>
{
    @Override
    public com.evtevia.kit.storage.StorageSystemImpl get()
    {
        return new StorageSystemImpl(
            scope.get(ItchType.of(SCRATCHJsonMapperRegistry.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(KITHardwareLocalStorage.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(FileDescriptorBuilder.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(StorageWriteStrategyRegistry.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(IOQueue.class), ItchQualifierValues.empty())
        );
    }
}
