/*
 * Supplies an EvdaRixCatalog by giving KITBaseProvider a catalog downloader built from a stored
 * EvdaRixCatalogRequest and a catalog file descriptor. The constructor passes the possibly null
 * downloader queue and the other services to the base class. It stores its three own fields and
 * only then calls observeResources.
 */
package com.evtevia.kit.provider.impl.evdarix;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.model.evdarix.EvdaRixCatalog;
import com.evtevia.kit.model.evdarix.EvdaRixCatalogRequest;
import com.evtevia.kit.provider.impl.KITBaseProvider;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

import javax.annotation.Nullable;

@FieldsAndParametersAreNonnullByDefault
public class EvdaRixCatalogProvider  extends KITBaseProvider<EvdaRixCatalog> {

    private final DownloaderFactory downloaderFactory;
    private final FileDescriptorBuilder fileDescriptorBuilder;
    /**
     * Used only to build the downloader; the file descriptor does not depend on it.
     */
    private final EvdaRixCatalogRequest request;

    public EvdaRixCatalogProvider(
                               @Nullable final DownloaderQueue downloaderQueue,
                               final IOQueue ioQueue,
                               final StorageSystem storageSystem,
                               final SCRATCHConnectivityService connectivityService,
                               final DownloaderFactory downloaderFactory,
                               final FileDescriptorBuilder fileDescriptorBuilder,
                               final EvdaRixCatalogRequest request) {
        super(EvdaRixCatalog.class, downloaderQueue, ioQueue, storageSystem, connectivityService);

        this.downloaderFactory = downloaderFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.request = request;

        observeResources();
    }

    @Override
    protected Downloader<EvdaRixCatalog> getDownloader() {
        // Each call asks the factory for a downloader bound to the same request object stored at
        // construction.
        return downloaderFactory.evdaRixCatalogDownloader(request);
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        // Built without arguments, so providers created with different requests make the same
        // builder call for their file descriptor.
        return fileDescriptorBuilder.buildEvdaRixCatalogFileDescriptor();
    }
}
