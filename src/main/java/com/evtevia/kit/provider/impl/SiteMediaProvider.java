/*
 * Supplies KITMedia by giving KITBaseProvider a site downloader and a media file descriptor,
 * neither of which takes any argument. The base class receives the queues, storage and
 * connectivity service, and observeResources starts only after both factory fields are stored.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.model.KITMedia;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

public class SiteMediaProvider  extends KITBaseProvider<KITMedia> {

    private final DownloaderFactory downloaderFactory;
    private final FileDescriptorBuilder fileDescriptorBuilder;

    public SiteMediaProvider(final DownloaderFactory downloaderFactory,
                               final DownloaderQueue downloaderQueue,
                               final IOQueue ioQueue,
                               final StorageSystem storageSystem,
                               final FileDescriptorBuilder fileDescriptorBuilder,
                               final SCRATCHConnectivityService connectivityService) {
        super(KITMedia.class, downloaderQueue, ioQueue, storageSystem, connectivityService);

        this.downloaderFactory = downloaderFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;

        observeResources();
    }

    @Override
    protected Downloader<KITMedia> getDownloader() {
        // Takes no key, so every SiteMediaProvider built from the same factory and builder asks
        // for the same kind of downloader and the same descriptor.
        return downloaderFactory.siteDownloader();
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        return fileDescriptorBuilder.buildMediaDescriptor();
    }
}
