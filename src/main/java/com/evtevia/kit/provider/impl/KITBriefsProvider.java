/*
 * Provides briefs without parameters, using the factory's briefs downloader for network loads and
 * the briefs storage descriptor for stored copies.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.model.KITBriefs;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

public class KITBriefsProvider extends KITBaseProvider<KITBriefs> {
    private final DownloaderFactory downloaderFactory;
    private final FileDescriptorBuilder fileDescriptorBuilder;

    public KITBriefsProvider(DownloaderFactory downloaderFactory,
                             DownloaderQueue downloaderQueue,
                             IOQueue ioQueue,
                             StorageSystem storageSystem,
                             FileDescriptorBuilder fileDescriptorBuilder,
                             SCRATCHConnectivityService connectivityService) {
        super(KITBriefs.class, downloaderQueue, ioQueue, storageSystem, connectivityService);
        this.downloaderFactory = downloaderFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        // Has to stay after the field assignments; called earlier, the base class would hit a null
        // factory or builder when it asks for the downloader or the descriptor.
        observeResources();
    }

    @Override
    protected Downloader<KITBriefs> getDownloader() {
        // Requested on the first observe and again on each refresh, whenever downloading is
        // possible.
        return downloaderFactory.briefsDownloader();
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        // Read when the device is offline or no queue exists, and as the fallback after a failed
        // refresh.
        return fileDescriptorBuilder.buildBriefsDescriptor();
    }

}
