/*
 * Provides cinema information without parameters, pairing the cinema downloader for network loads
 * with the cinema descriptor for storage reads.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.model.cinema.KITCinemaInfo;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

public class KITCinemaProvider extends KITBaseProvider<KITCinemaInfo> {
    private final DownloaderFactory downloaderFactory;
    private final FileDescriptorBuilder fileDescriptorBuilder;

    public KITCinemaProvider(DownloaderFactory downloaderFactory,
                             DownloaderQueue downloaderQueue,
                             IOQueue ioQueue,
                             StorageSystem storageSystem,
                             FileDescriptorBuilder fileDescriptorBuilder,
                             SCRATCHConnectivityService connectivityService) {
        super(KITCinemaInfo.class, downloaderQueue, ioQueue, storageSystem, connectivityService);
        this.downloaderFactory = downloaderFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        // Runs last so the base class finds the factory and builder already assigned; whether it
        // downloads or queues a storage read depends on the queue and on connectivity at this
        // moment.
        observeResources();
    }

    @Override
    protected Downloader<KITCinemaInfo> getDownloader() {
        // Called again on each refresh, so the factory receives a new downloader request every
        // time.
        return downloaderFactory.cinemaDownloader();
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        // Also read when a refresh download fails.
        return fileDescriptorBuilder.buildCinemaDescriptor();
    }
}
