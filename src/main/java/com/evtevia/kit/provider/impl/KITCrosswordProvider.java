/*
 * Provides the crossword for one issue date, passing that date to both the downloader factory and
 * the descriptor builder.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.model.game.KITCrossword;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

import java.util.Date;

public class KITCrosswordProvider extends KITBaseProvider<KITCrossword> {
    /**
     * Fixed per instance; another issue date needs another provider.
     */
    private final Date issueDate;
    private final DownloaderFactory downloaderFactory;
    private final FileDescriptorBuilder fileDescriptorBuilder;

    public KITCrosswordProvider(Date issueDate,
                                DownloaderFactory downloaderFactory,
                                DownloaderQueue downloaderQueue,
                                IOQueue ioQueue,
                                StorageSystem storageSystem,
                                FileDescriptorBuilder fileDescriptorBuilder,
                                SCRATCHConnectivityService connectivityService) {
        super(KITCrossword.class, downloaderQueue, ioQueue, storageSystem, connectivityService);
        this.issueDate = issueDate;
        this.downloaderFactory = downloaderFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        // Called after issueDate is assigned; called earlier, getDownloader and getFileDescriptor
        // would receive a null date.
        observeResources();
    }

    @Override
    protected Downloader<KITCrossword> getDownloader() {
        // Requested again on each refresh that can download; a failed refresh then reads the
        // crossword stored for the same date.
        return downloaderFactory.crosswordDownloader(issueDate);
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        // Read on the first load through the IO queue when the device is offline or no queue
        // exists.
        return fileDescriptorBuilder.buildCrosswordDescriptor(issueDate);
    }
}
