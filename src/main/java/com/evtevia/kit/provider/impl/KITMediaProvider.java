/*
 * Supplies a downloaded media file as a FileDescriptor. Downloading and storage observation come
 * from KITBaseProvider, using the media downloader and media descriptor built from the given path.
 * On top of that, observable() keeps reporting pending until storage actually reports the
 * described file as present.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.DownloaderMetadata;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

/**
 * Overrides the two base hooks and observable(); everything else comes from KITBaseProvider.
 */
public class KITMediaProvider extends KITBaseProvider<FileDescriptor> {

    /**
     * Kept here as well as passed to the base class, because observable() needs it to watch for
     * the file.
     */
    private final StorageSystem storageSystem;
    /**
     * The media url or path used both for the downloader and for the file descriptor, so both
     * point at the same resource.
     */
    private final String path;
    private final DownloaderMetadata downloaderMetadata;
    private final DownloaderFactory downloaderFactory;
    private final FileDescriptorBuilder fileDescriptorBuilder;

    public KITMediaProvider(
        String path,
        DownloaderMetadata downloaderMetadata,
        DownloaderFactory downloaderFactory,
        DownloaderQueue downloaderQueue,
        IOQueue ioQueue,
        StorageSystem storageSystem,
        FileDescriptorBuilder fileDescriptorBuilder,
        SCRATCHConnectivityService connectivityService
    ) {
        // FileDescriptor.class tells the base class that the provided model type is the descriptor
        // itself.
        super(FileDescriptor.class, downloaderQueue, ioQueue, storageSystem, connectivityService);

        this.storageSystem = storageSystem;
        this.path = path;
        this.downloaderMetadata = downloaderMetadata;
        this.downloaderFactory = downloaderFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        // Runs only after every field is assigned; moving it above the assignments would leave
        // path and the factories null for anything it triggers.
        observeResources();
    }

    @Override
    protected Downloader<FileDescriptor> getDownloader() {
        // Builds a new media downloader for the stored path and metadata on each call.
        return downloaderFactory.mediaDownloader(path, downloaderMetadata);
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        // Builds a new media descriptor for the same path on each call.
        return fileDescriptorBuilder.buildMediaDescriptor(path);
    }

    /**
     * Example: upstream emits success with descriptor D; if storage reports D absent, subscribers
     * see pending, and when D appears they see success with the stored descriptor.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<FileDescriptor>> observable() {
        // Stays pending until the downloaded resource is actually present in storage
        return super.observable().switchMap((SCRATCHStateData<FileDescriptor> data) -> {
            // A pending or error state from the base observable normally carries no data, so it
            // takes the branch below.
            final FileDescriptor fileDescriptor = data.getData();
            // Only the data is checked: any upstream state without data is passed on as it is.
            if (fileDescriptor == null) {
                // Wraps the unchanged state in a behavior subject so that switchMap always
                // receives an observable.
                return SCRATCHObservables.behaviorSubject(data);
            }

            // switchMap drops this watch when upstream emits a new state, so only the latest
            // descriptor is being watched.
            return storageSystem.watchForResource(fileDescriptor)
                    .map((SCRATCHOptional<FileDescriptor> optional) -> optional.isPresent() ? SCRATCHStateData.createSuccess(optional.get()) : SCRATCHStateData.<FileDescriptor>createPending());
        });
    }
}
