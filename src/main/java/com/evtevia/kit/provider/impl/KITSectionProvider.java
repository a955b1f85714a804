/*
 * Provides one section's data by filling the two KITBaseProvider hooks with a section downloader
 * and a section descriptor. Both are built from the same excerpt, so the download and the stored
 * copy refer to the same section. The excerpt, downloader factory and descriptor builder are
 * protected, so subclasses can build their own downloaders or descriptors from them.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.DownloaderMetadata;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

/**
 * Not final, and its fields are protected, so it can serve as a base for other section-type
 * providers.
 */
public class KITSectionProvider extends KITBaseProvider<Section> {

    /**
     * Identifies the section for both the downloader and the storage descriptor.
     */
    protected final SectionExcerpt sectionExcerpt;
    /**
     * Private, unlike the other fields, so a subclass cannot read it directly; it only reaches the
     * downloader through getDownloader.
     */
    private final DownloaderMetadata downloaderMetadata;
    protected final DownloaderFactory downloaderFactory;
    protected final FileDescriptorBuilder fileDescriptorBuilder;

    public KITSectionProvider(
        SectionExcerpt sectionExcerpt,
        DownloaderMetadata downloaderMetadata,
        DownloaderFactory downloaderFactory,
        DownloaderQueue downloaderQueue,
        IOQueue ioQueue,
        StorageSystem storageSystem,
        FileDescriptorBuilder fileDescriptorBuilder,
        SCRATCHConnectivityService connectivityService
    ) {
        // Section.class identifies the model type to the base class; the queue may be null when a
        // KITLocalProviderFactoryImpl creates this provider.
        super(Section.class, downloaderQueue, ioQueue, storageSystem, connectivityService);

        this.sectionExcerpt = sectionExcerpt;
        this.downloaderMetadata = downloaderMetadata;
        this.downloaderFactory = downloaderFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        // Called only after all four fields are set, so nothing it triggers sees them as null.
        observeResources();
    }

    @Override
    protected Downloader<Section> getDownloader() {
        // Each call builds a new downloader from the excerpt and the metadata.
        return downloaderFactory.sectionDownloader(sectionExcerpt, downloaderMetadata);
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        // The descriptor depends only on the excerpt, not on the download metadata.
        return fileDescriptorBuilder.buildSectionDescriptor(sectionExcerpt);
    }
}
