/*
 * Provider for one Distribution, identified by distributionId. Like the content provider, it hands
 * its queues, storage and connectivity service to KITBaseProvider, and supplies a downloader and a
 * file descriptor, both keyed on the same distributionId. Unlike the content provider, it accepts
 * a null download queue, which it passes through to the base class unchanged.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.model.distribution.Distribution;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

import javax.annotation.Nullable;

@FieldsAndParametersAreNonnullByDefault
public class DistributionProvider extends KITBaseProvider<Distribution> {

    private final DownloaderFactory downloaderFactory;
    private final FileDescriptorBuilder fileDescriptorBuilder;

    private final String distributionId;

    public DistributionProvider(DownloaderFactory downloaderFactory,
                                FileDescriptorBuilder fileDescriptorBuilder,
                                @Nullable DownloaderQueue downloaderQueue,
                                IOQueue ioQueue,
                                StorageSystem storageSystem,
                                SCRATCHConnectivityService connectivityService,
                                String distributionId) {

        // Distribution.class sets the base provider's data type; downloaderQueue may be null here.
        super(Distribution.class, downloaderQueue, ioQueue, storageSystem, connectivityService);
        this.downloaderFactory = downloaderFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.distributionId = distributionId;
        // Runs last, so that distributionId and both factories are already set whenever
        // getDownloader or getFileDescriptor read them.
        observeResources();
    }

    @Override
    protected Downloader<Distribution> getDownloader() {
        // The downloader is requested from the factory with the distribution id alone on each
        // call.
        return downloaderFactory.distributionDownloader(distributionId);
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        // Local file for this distribution, keyed by the same id as the downloader.
        return fileDescriptorBuilder.buildDistributionFileDescriptor(distributionId);
    }
}
