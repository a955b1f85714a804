/*
 * Provides breaking news for one live news type, passing that type to both the downloader factory
 * and the descriptor builder so the download and the storage read refer to the same type.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.model.KITBreakingNews;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.service.LiveNewsType;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

public class KITBreakingNewsProvider extends KITBaseProvider<KITBreakingNews> {
    /**
     * Fixed per instance, so each news type needs its own provider.
     */
    private final LiveNewsType newsType;
    private final DownloaderFactory downloaderFactory;
    private final FileDescriptorBuilder fileDescriptorBuilder;

    public KITBreakingNewsProvider(LiveNewsType newsType,
                                   DownloaderFactory downloaderFactory,
                                   DownloaderQueue downloaderQueue,
                                   IOQueue ioQueue,
                                   StorageSystem storageSystem,
                                   FileDescriptorBuilder fileDescriptorBuilder,
                                   SCRATCHConnectivityService connectivityService) {
        super(KITBreakingNews.class, downloaderQueue, ioQueue, storageSystem, connectivityService);
        this.newsType = newsType;
        this.downloaderFactory = downloaderFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        // Starts the first load only now, after newsType and both builders are assigned, because
        // the base class calls getDownloader or getFileDescriptor from here.
        observeResources();
    }

    @Override
    protected Downloader<KITBreakingNews> getDownloader() {
        // The factory is asked again on the first observe and on every refresh that can download.
        return downloaderFactory.breakingNewsDownloader(newsType);
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        return fileDescriptorBuilder.buildBreakingNewsDescriptor(newsType);
    }
}
