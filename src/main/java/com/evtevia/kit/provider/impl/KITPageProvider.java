/*
 * Provides a downloaded page for one content item by filling the two KITBaseProvider hooks. The
 * downloader and the storage descriptor are both built from the same content, so what is fetched
 * and where it is looked up stay in step.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.DownloaderMetadata;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

/**
 * Adds no behavior of its own beyond choosing the page downloader and the page descriptor.
 */
public class KITPageProvider extends KITBaseProvider<KITPage> {

    private final Content content;
    private final DownloaderMetadata downloaderMetadata;
    private final DownloaderFactory downloaderFactory;
    private final FileDescriptorBuilder fileDescriptorBuilder;

    public KITPageProvider(
        Content content,
        DownloaderMetadata downloaderMetadata,
        DownloaderFactory downloaderFactory,
        DownloaderQueue downloaderQueue,
        IOQueue ioQueue,
        StorageSystem storageSystem,
        FileDescriptorBuilder fileDescriptorBuilder,
        SCRATCHConnectivityService connectivityService
    ) {
        // KITPage.class identifies the model type to the base class; the storage system goes to
        // the base class only and is not kept here.
        super(KITPage.class, downloaderQueue, ioQueue, storageSystem, connectivityService);

        this.content = content;
        this.downloaderMetadata = downloaderMetadata;
        this.downloaderFactory = downloaderFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        // Called last so that content and the two factories are already set for anything it
        // triggers.
        observeResources();
    }

    @Override
    protected Downloader<KITPage> getDownloader() {
        // Each call builds a new downloader from the content and the caller's metadata.
        return downloaderFactory.pageDownloader(content, downloaderMetadata);
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        // The descriptor depends only on content; the metadata plays no part in locating the
        // stored page.
        return fileDescriptorBuilder.buildPageDescriptor(content);
    }
}
