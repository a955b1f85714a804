/*
 * Downloads a KITRelease from the file descriptor's remote URL through the distribution HTTP
 * service, with a retry-after-delay error strategy attached to each operation it returns. Storage,
 * queue and cache storage are handed to BaseDownloader.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHRetryAfterDelayErrorHandlingStrategy;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.api.DistributionHttpService;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.EtagLocalStorage;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;

@FieldsAndParametersAreNonnullByDefault
public class ReleaseDownloader extends BaseDownloader<KITRelease> {

    private final SCRATCHTimer.Factory timerFactory;
    private final DistributionHttpService httpService;

    public ReleaseDownloader(DistributionHttpService httpService, StorageSystem storageSystem, FileDescriptor fileDescriptor, IOQueue storageQueue, EtagLocalStorage cacheStorage, DownloaderMetadata downloaderMetadata, SCRATCHTimer.Factory timerFactory) {
        super(KITRelease.class, storageSystem, fileDescriptor, storageQueue, cacheStorage);
        this.timerFactory = timerFactory;
        this.httpService = httpService;
        // downloaderMetadata is inherited from BaseDownloader and set here from the caller
        // unchanged, unlike the sibling downloaders that build it themselves.
        this.downloaderMetadata = downloaderMetadata;
    }

    @Override
    public SCRATCHOperation<KITRelease> getDownloadOperation() {
        SCRATCHOperation<KITRelease> downloadReleaseOperation = httpService.getRelease(fileDescriptor.getRemoteUrl());

        // The strategy is set on the operation before it is returned, so it is in place before the
        // caller starts it; it is built with 1 and the injected timer factory.
        downloadReleaseOperation.setErrorHandlingStrategy(new SCRATCHRetryAfterDelayErrorHandlingStrategy(1, timerFactory));

        return downloadReleaseOperation;
    }
}
