/*
 * Downloads briefs from the descriptor's remote URL through the briefs HTTP service.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.api.BriefsHttpService;
import com.evtevia.kit.model.KITBriefs;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;

public class BriefsDownloader extends BaseDownloader<KITBriefs> {

    private final BriefsHttpService briefsHttpService;

    public BriefsDownloader(FileDescriptor descriptor,
                            BriefsHttpService briefsHttpService,
                            StorageSystem storageSystem,
                            IOQueue ioQueue) {
        // Null etag storage means the briefs model is written without any etag being recorded.
        super(KITBriefs.class, storageSystem, descriptor, ioQueue, null);
        this.briefsHttpService = briefsHttpService;
        // Only the BRIEFS type is set, so the descriptor plays no part in equality between briefs
        // downloaders.
        this.downloaderMetadata = DownloaderMetadataImpl.builder()
                .type(MetadataType.BRIEFS)
                .build();
    }

    @Override
    public SCRATCHOperation<KITBriefs> getDownloadOperation() {
        return this.briefsHttpService.getBriefs(this.fileDescriptor.getRemoteUrl());
    }

}
