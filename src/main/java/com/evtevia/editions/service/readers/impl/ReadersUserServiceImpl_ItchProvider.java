/*
 * Builds a new ReadersUserServiceImpl on each call to get, taking every constructor dependency
 * from the scope by type with empty qualifiers.
 */
package com.evtevia.editions.service.readers.impl;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.editions.account.KeepAccountLoggedInGracePeriodValidator;
import com.evtevia.editions.service.readers.ReadersHttpService;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

public final class ReadersUserServiceImpl_ItchProvider extends ItchNewInstanceProvider<com.evtevia.editions.service.readers.impl.ReadersUserServiceImpl> {
    @Override
    public com.evtevia.editions.service.readers.impl.ReadersUserServiceImpl get() {
        // The eight dependencies are looked up in the constructor's parameter order: HTTP service,
        // key-value storage, storage system, application state, config, string service,
        // grace-period validator and file descriptor builder. Since all eight types differ, a
        // change to that order that is not made here fails to compile.
        return  new com.evtevia.editions.service.readers.impl.ReadersUserServiceImpl(scope.get(ItchType.of(ReadersHttpService.class), ItchQualifierValues.empty()),scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()),scope.get(ItchType.of(StorageSystem.class), ItchQualifierValues.empty()),scope.get(ItchType.of(SCRATCHApplicationState.class), ItchQualifierValues.empty()),scope.get(ItchType.of(KITApplicationConfig.class), ItchQualifierValues.empty()),scope.get(ItchType.of(StringService.class), ItchQualifierValues.empty()),scope.get(ItchType.of(KeepAccountLoggedInGracePeriodValidator.class), ItchQualifierValues.empty()),scope.get(ItchType.of(FileDescriptorBuilder.class), ItchQualifierValues.empty())) ;
    }
}
