/*
 * Supplies CacheValidatorFactoryImpl to the Itch dependency scope by resolving each constructor
 * argument from that scope.
 */
package com.evtevia.kit.cache.factory;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.api.EtagHttpService;
import com.evtevia.kit.provider.KITLocalProviderFactory;
import com.evtevia.kit.storage.EtagLocalStorage;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

@SuppressWarnings("all")
public final class CacheValidatorFactoryImpl_ItchProvider extends ItchNewInstanceProvider<CacheValidatorFactoryImpl> {
  @Override
  public CacheValidatorFactoryImpl get() {
    // Each get() call builds a new factory instance. Every dependency is looked up by its class
    // alone, with an empty qualifier, in the constructor's parameter order. Whatever instance the
    // scope binds for each type is what the factory then shares among all the validators it
    // creates.
    return new CacheValidatorFactoryImpl(
        scope.get(ItchType.of(FileDescriptorBuilder.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(StorageSystem.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(KITLocalProviderFactory.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(SCRATCHConnectivityService.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(EtagHttpService.class), ItchQualifierValues.empty()),
        scope.get(ItchType.of(EtagLocalStorage.class), ItchQualifierValues.empty())
        );
  }
}
