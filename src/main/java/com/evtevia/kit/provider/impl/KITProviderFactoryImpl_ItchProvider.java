/*
 * Creates a KITProviderFactoryImpl by looking up its seven constructor dependencies, by type with
 * empty qualifiers, in the Itch scope.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

/**
 * Each get() builds a new factory; nothing is cached here between calls.
 */
public final class KITProviderFactoryImpl_ItchProvider extends ItchNewInstanceProvider<KITProviderFactoryImpl> {

    @Override
    public KITProviderFactoryImpl get() {
        // The lookups run in constructor parameter order, with the queue second, and each resolves
        // whatever is bound to the plain type because the qualifier values are empty.
        return new KITProviderFactoryImpl(
                scope.<DownloaderFactory>get(ItchType.<DownloaderFactory>of(DownloaderFactory.class), ItchQualifierValues.empty()),
            scope.<DownloaderQueue>get(ItchType.<DownloaderQueue>of(DownloaderQueue.class),
                ItchQualifierValues.empty()),
            scope.<StorageSystem>get(ItchType.of(StorageSystem.class), ItchQualifierValues.empty()),
            scope.<FileDescriptorBuilder>get(ItchType.of(FileDescriptorBuilder.class), ItchQualifierValues.empty()),
            scope.<SCRATCHConnectivityService>get(ItchType.of(SCRATCHConnectivityService.class),
                ItchQualifierValues.empty()),
            scope.<IOQueue>get(ItchType.of(IOQueue.class), ItchQualifierValues.empty()),
            scope.<StringService>get(ItchType.of(StringService.class), ItchQualifierValues.empty())
        );
    }
}
