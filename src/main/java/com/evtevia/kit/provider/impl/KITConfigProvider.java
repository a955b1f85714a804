/*
 * Provides the runtime config, the only provider here that always allows storage reads and whose
 * constructor starts no load.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.model.KITRuntimeConfig;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

import javax.annotation.Nullable;

@FieldsAndParametersAreNonnullByDefault
class KITConfigProvider extends KITBaseProvider<KITRuntimeConfig> {
    private final DownloaderFactory downloaderFactory;
    private final FileDescriptorBuilder fileDescriptorBuilder;

    /**
     * The queue may be null; then canPerformDownload is false and refresh always reads storage.
     */
    KITConfigProvider(DownloaderFactory downloaderFactory,
                      @Nullable DownloaderQueue downloaderQueue,
                      IOQueue ioQueue,
                      StorageSystem storageSystem,
                      FileDescriptorBuilder fileDescriptorBuilder,
                      SCRATCHConnectivityService connectivityService) {
        // observeResources is not called here, so subscribers receive nothing until refresh or
        // observeResources runs.
        super(KITRuntimeConfig.class, downloaderQueue, ioQueue, storageSystem, connectivityService);
        this.downloaderFactory = downloaderFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
    }

    @Override
    protected Downloader<KITRuntimeConfig> getDownloader() {
        return downloaderFactory.configDownloader();
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        return fileDescriptorBuilder.buildConfigDescriptor();
    }

    @Override
    protected boolean canFetchFromStorageSystem() {
        return true;
    }
}
