/*
 * Provider for one Content item, identified by its id and content type. It passes Content.class,
 * the download queue, IO queue, storage system and connectivity service to KITBaseProvider. For
 * the two values the base class asks for, it builds a downloader and a local file descriptor from
 * the same id and type pair. As a result, the remote fetch and the persisted copy always refer to
 * the same item.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

@FieldsAndParametersAreNonnullByDefault
public class ContentProvider extends KITBaseProvider<Content> {

    private final DownloaderFactory downloaderFactory;
    private final FileDescriptorBuilder fileDescriptorBuilder;
    private final String contentId;
    private final ContentType contentType;

    public ContentProvider(String contentId,
                           ContentType contentType,
                           DownloaderQueue downloaderQueue,
                           IOQueue ioQueue,
                           StorageSystem storageSystem,
                           SCRATCHConnectivityService connectivityService,
                           DownloaderFactory downloaderFactory,
                           FileDescriptorBuilder fileDescriptorBuilder) {

        // Content.class tells the base provider which model type its data holds.
        super(Content.class, downloaderQueue, ioQueue, storageSystem, connectivityService);
        this.contentId = contentId;
        this.contentType = contentType;
        this.downloaderFactory = downloaderFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        // Called only after every field is assigned, because getDownloader and getFileDescriptor
        // read contentId, contentType and both factories; any use of them from here sees those
        // fields set.
        observeResources();
    }

    @Override
    protected Downloader<Content> getDownloader() {
        // Asks the factory on each call for a downloader bound to this item's id and type.
        return downloaderFactory.contentDownloader(contentId, contentType);
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        // Storage location of this item's persisted copy, derived from the same id and type as the
        // downloader.
        return fileDescriptorBuilder.buildContentDescriptor(contentId, contentType);
    }

}
