/*
 * Downloads a page's calendar from the descriptor's remote URL through the edition HTTP service.
 * The page id and caller metadata are merged by the page base class.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.api.EditionHttpService;
import com.evtevia.kit.model.KITCalendar;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.EtagLocalStorage;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;

public class CalendarDownloader extends BasePageDownloader<KITCalendar> {

    private final EditionHttpService editionHttpService;

    /**
     * metadata may be null, in which case the base class starts from empty metadata before adding
     * the page id.
     */
    public CalendarDownloader(FileDescriptor fileDescriptor,
                              String pageId,
                              DownloaderMetadata metadata,
                              EditionHttpService editionHttpService,
                              StorageSystem storageSystem,
                              IOQueue ioQueue,
                              EtagLocalStorage etagLocalStorage) {
        // Unlike the breaking-news and briefs downloaders, this one passes etag storage. A stored
        // model that implements KITEtag therefore has its etag recorded under the remote URL.
        super(KITCalendar.class, pageId, storageSystem, fileDescriptor, ioQueue, metadata, etagLocalStorage);
        this.editionHttpService = editionHttpService;
    }

    @Override
    public SCRATCHOperation<KITCalendar> getDownloadOperation() {
        return this.editionHttpService.getCalendar(this.fileDescriptor.getRemoteUrl());
    }

}
