/*
 * Provides MediaDownloaderFactoryImpl instances for the Itch scope. Each call to get builds a new
 * instance. The provider resolves all nine collaborators from the scope with empty qualifiers and
 * passes the scope itself as the last argument, so the order of the lookups must match the
 * constructor's parameter order.
 */
package com.evtevia.kit.api;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.KITHardwareLocalStorage;

/**
  Generated implementation of {@link MediaDownloaderFactoryImpl} provider.
 */
public final class MediaDownloaderFactoryImpl_ItchProvider extends ItchNewInstanceProvider<MediaDownloaderFactoryImpl> {
    /**
     * No instance is cached here: each call creates a new factory with fresh scope lookups.
     */
    @Override
    public MediaDownloaderFactoryImpl get() {
        return new MediaDownloaderFactoryImpl(
                scope.get(ItchType.of(SCRATCHNetworkQueue.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(SCRATCHOperationQueue.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(SCRATCHDispatchQueue.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(SCRATCHHttpRequestFactory.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(SCRATCHHttpHeaderProvider.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(SCRATCHHttpErrorMappingStrategy.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(SCRATCHTimer.Factory.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(KITHardwareLocalStorage.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(StorageSystem.class), ItchQualifierValues.empty()),
                scope
        );
    }
}
