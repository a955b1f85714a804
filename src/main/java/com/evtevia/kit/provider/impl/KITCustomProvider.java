/*
 * Provides a model of any class the caller names, built from a named template and a content item.
 * The template, content and metadata select the downloader, while the content and its locale
 * select the storage descriptor, so the locale affects only storage reads and the template affects
 * only downloads.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.DownloaderMetadata;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

/**
 * T is fixed by modelClass, which the base class uses to read the stored resource as that type.
 */
public class KITCustomProvider<T> extends KITBaseProvider<T> {
    private final String templateName;
    private final DownloaderMetadata downloaderMetadata;
    private final Content content;
    private final DownloaderFactory downloaderFactory;
    private final FileDescriptorBuilder fileDescriptorBuilder;
    private final ContentLocale contentLocale;

    public KITCustomProvider(Class<T> modelClass,
                             String templateName,
                             Content content,
                             ContentLocale contentLocale,
                             DownloaderMetadata downloaderMetadata,
                             DownloaderFactory downloaderFactory,
                             DownloaderQueue downloaderQueue,
                             IOQueue ioQueue, StorageSystem storageSystem,
                             FileDescriptorBuilder fileDescriptorBuilder,
                             SCRATCHConnectivityService connectivityService) {
        super(modelClass, downloaderQueue, ioQueue, storageSystem, connectivityService);
        this.templateName = templateName;
        this.downloaderMetadata = downloaderMetadata;
        this.content = content;
        this.downloaderFactory = downloaderFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.contentLocale = contentLocale;
        // Placed after all six fields are set, because the first load reads the template, content,
        // metadata and locale through the overridden methods.
        observeResources();
    }


    @Override
    protected Downloader<T> getDownloader() {
        return downloaderFactory.customDownloader(templateName, content, downloaderMetadata);
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        // contentLocale is used only here, so it changes which stored resource is read but not
        // what is downloaded.
        return fileDescriptorBuilder.buildCustomPageDescriptor(content, contentLocale);
    }
}
