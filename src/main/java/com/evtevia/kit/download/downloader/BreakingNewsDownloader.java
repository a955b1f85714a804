/*
 * Downloads breaking news from the descriptor's remote URL through the edition HTTP service.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.api.EditionHttpService;
import com.evtevia.kit.model.KITBreakingNews;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;

public class BreakingNewsDownloader extends BaseDownloader<KITBreakingNews> {

    private final EditionHttpService editionHttpService;

    public BreakingNewsDownloader(FileDescriptor fileDescriptor,
                                  EditionHttpService editionHttpService,
                                  StorageSystem storageSystem,
                                  IOQueue ioQueue) {
        // Null etag storage means addToStorage writes the model without recording any etag.
        super(KITBreakingNews.class, storageSystem, fileDescriptor, ioQueue, null);
        this.editionHttpService = editionHttpService;
        // The metadata holds only the LIVE_NEWS type and no descriptor detail, and equality goes
        // by metadata alone.
        this.downloaderMetadata = DownloaderMetadataImpl.builder()
                .type(MetadataType.LIVE_NEWS)
                .build();
    }

    @Override
    public SCRATCHOperation<KITBreakingNews> getDownloadOperation() {
        return this.editionHttpService.getBreakingNews(this.fileDescriptor.getRemoteUrl());
    }

}
