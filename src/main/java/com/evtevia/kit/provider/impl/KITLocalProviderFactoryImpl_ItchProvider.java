/*
 * Creates a KITLocalProviderFactoryImpl by looking up its six constructor dependencies, by type
 * with empty qualifiers, in the Itch scope.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

/**
 * Each get() call builds a new factory instance rather than reusing an earlier one.
 */
public final class KITLocalProviderFactoryImpl_ItchProvider extends ItchNewInstanceProvider<KITLocalProviderFactoryImpl> {

    @Override
    public KITLocalProviderFactoryImpl get() {
        // Each lookup uses empty qualifier values, so it resolves whatever is bound to the plain
        // type; the argument order must match the constructor's parameter order.
        return new KITLocalProviderFactoryImpl(
                scope.<DownloaderFactory>get(ItchType.<DownloaderFactory>of(DownloaderFactory.class), ItchQualifierValues.empty()),
                scope.<StorageSystem>get(ItchType.of(StorageSystem.class), ItchQualifierValues.empty()),
                scope.<FileDescriptorBuilder>get(ItchType.of(FileDescriptorBuilder.class), ItchQualifierValues.empty()),
                scope.<SCRATCHConnectivityService>get(ItchType.of(SCRATCHConnectivityService.class), ItchQualifierValues.empty()),
                scope.<IOQueue>get(ItchType.of(IOQueue.class), ItchQualifierValues.empty()),
                scope.<StringService>get(ItchType.of(StringService.class), ItchQualifierValues.empty())
        );
    }
}
