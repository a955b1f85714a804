/*
 * Builds an EvteviaCleanerService for the dependency container: each call to get constructs a new
 * instance, resolving every collaborator from the scope by type with an empty qualifier, and
 * reading the two distribution ids from the property resolver.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.editionCleaner.EditionCleaner;
import com.evtevia.kit.service.evdarix.impl.EvdaRixCleaner;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.KITHardwareLocalStorage;
import com.evtevia.temp.service.device.DeviceService;

public final class EvteviaCleanerService_ItchProvider extends ItchNewInstanceProvider<EvteviaCleanerService> {
    @Override
    public EvteviaCleanerService get() {
        // Argument order must match the constructor exactly, and it differs from the field order:
        // the edition cleaner comes before the storage system. The two trailing strings resolve
        // the {editionDistributionId} and {specialEditionDistributionId} placeholders, and both
        // are handled the same way by the service.
        return new EvteviaCleanerService(scope.get(ItchType.of(EditionCleaner.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(StorageSystem.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(SettingService.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(SCRATCHConnectivityService.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(SCRATCHApplicationState.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(KITHardwareLocalStorage.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(FileDescriptorBuilder.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(DeviceService.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(EvdaRixCleaner.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(IOQueue.class), ItchQualifierValues.empty()),
                scope.getPropertyResolver().resolve("{editionDistributionId}"),
                scope.getPropertyResolver().resolve("{specialEditionDistributionId}"));
    }
}
