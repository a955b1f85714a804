package com.evtevia.kit.service.evdarix.impl;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.kit.service.evdarix.EvdaRixEditionPathProvider;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

/**
 * Creates a new EvdaRixCleaner on every get, resolving each dependency from the scope by type
 * with no qualifier.
 */
public final class EvdaRixCleaner_ItchProvider extends ItchNewInstanceProvider<EvdaRixCleaner> {

    @Override
    public EvdaRixCleaner get() {
        return new EvdaRixCleaner(
            scope.get(ItchType.of(FileDescriptorBuilder.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(StorageSystem.class), ItchQualifierValues.empty()),
            scope.get(ItchType.of(EvdaRixEditionPathProvider.class), ItchQualifierValues.empty())
        );
    }
}
