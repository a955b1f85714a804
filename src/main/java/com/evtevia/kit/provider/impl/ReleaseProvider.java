/*
 * Supplies a KITRelease identified by a string id, giving KITBaseProvider a release downloader and
 * a release file descriptor for that id. Construction stores the inputs and then starts
 * observeResources, so the id and downloader metadata are in place before the base class works
 * with them.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.DownloaderMetadata;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

import javax.annotation.Nullable;

@FieldsAndParametersAreNonnullByDefault
public class ReleaseProvider  extends KITBaseProvider<KITRelease> {
    private final String id;
    private final DownloaderFactory downloaderFactory;
    private final FileDescriptorBuilder fileDescriptorBuilder;
    private final DownloaderMetadata downloaderMetadata;

    /**
     * The downloader queue alone may be null here; the annotation on the class makes every other
     * field and parameter non-null by default.
     */
    public ReleaseProvider(final String id,
                              final DownloaderFactory downloaderFactory,
                              final FileDescriptorBuilder fileDescriptorBuilder,
                              @Nullable final DownloaderQueue downloaderQueue,
                              final IOQueue ioQueue,
                              final StorageSystem storageSystem,
                              final SCRATCHConnectivityService connectivityService,
                              final DownloaderMetadata downloaderMetadata) {
        super(KITRelease.class, downloaderQueue, ioQueue, storageSystem, connectivityService);

        this.id = id;
        this.downloaderFactory = downloaderFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.downloaderMetadata = downloaderMetadata;

        // Called last so the id, factory, builder and metadata are all assigned before the base
        // class observes resources.
        observeResources();
    }

    @Override
    protected Downloader<KITRelease> getDownloader() {
        // Metadata goes to the downloader only; the file descriptor below is built from the id
        // alone.
        return downloaderFactory.releaseDownloader(id, downloaderMetadata);
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        return fileDescriptorBuilder.buildReleaseFileDescriptor(id);
    }
}
