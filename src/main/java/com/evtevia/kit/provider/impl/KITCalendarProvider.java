/*
 * Provides the calendar for one content item, downloading it through the calendar downloader and
 * reading it from storage through the page descriptor built for that content.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.DownloaderMetadata;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.model.KITCalendar;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

public class KITCalendarProvider extends KITBaseProvider<KITCalendar> {
    private final Content content;
    private final DownloaderFactory downloaderFactory;
    private final FileDescriptorBuilder fileDescriptorBuilder;
    /**
     * Built once with type PAGE_DISPLAY and no other fields set, then handed to every downloader
     * this provider requests.
     */
    private final DownloaderMetadata downloaderMetadata;

    public KITCalendarProvider(Content content,
                               DownloaderFactory downloaderFactory,
                               DownloaderQueue downloaderQueue,
                               IOQueue ioQueue,
                               StorageSystem storageSystem,
                               FileDescriptorBuilder fileDescriptorBuilder,
                               SCRATCHConnectivityService connectivityService) {
        super(KITCalendar.class, downloaderQueue, ioQueue, storageSystem, connectivityService);
        this.content = content;
        this.downloaderFactory = downloaderFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        // Must be built before observeResources, because getDownloader passes it to the factory
        // during the first load.
        this.downloaderMetadata = DownloaderMetadataImpl.builder().type(MetadataType.PAGE_DISPLAY).build();
        observeResources();
    }

    @Override
    protected Downloader<KITCalendar> getDownloader() {
        // Refresh removes queued downloaders by the metadata of the downloader returned here,
        // which the factory builds from these two arguments.
        return downloaderFactory.calendarDownloader(content, downloaderMetadata);
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        // The calendar is stored under the generic page descriptor for its content, not under a
        // calendar-specific one.
        return fileDescriptorBuilder.buildPageDescriptor(content);
    }
}
