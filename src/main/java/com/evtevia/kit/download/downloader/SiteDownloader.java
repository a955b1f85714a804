/*
 * Downloads the site as KITMedia from the descriptor's remote URL through the site HTTP service,
 * with metadata that marks it as a site download for one edition.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.api.SiteHttpService;
import com.evtevia.kit.model.KITMedia;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.EtagLocalStorage;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;

public class SiteDownloader extends BaseDownloader<KITMedia> {

    private final SiteHttpService siteHttpService;

    public SiteDownloader(FileDescriptor fileDescriptor, String editionId, SiteHttpService siteHttpService, StorageSystem storageSystem, IOQueue storageQueue, EtagLocalStorage cacheStorage) {
        super(KITMedia.class, storageSystem, fileDescriptor, storageQueue, cacheStorage);
        this.siteHttpService = siteHttpService;
        // Metadata is always built here, never passed in: type SITE plus the edition id given to
        // the constructor.
        this.downloaderMetadata = DownloaderMetadataImpl.builder().type(MetadataType.SITE).editionId(editionId).build();
    }

    @Override
    public SCRATCHOperation<KITMedia> getDownloadOperation() {
        return siteHttpService.getSite(fileDescriptor.getRemoteUrl());
    }
}
