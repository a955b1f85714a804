/*
 * Downloads a Section from the descriptor's remote URL through the edition HTTP service and tags
 * its metadata with the section id.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.api.EditionHttpService;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.EtagLocalStorage;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;

public class SectionDownloader extends BaseDownloader<Section> {

    private final EditionHttpService editionHttpService;

    public SectionDownloader(FileDescriptor fileDescriptor, String sectionId, DownloaderMetadata downloaderMetadata, EditionHttpService service, StorageSystem storageSystem, IOQueue storageQueue, EtagLocalStorage cacheStorage) {
        super(Section.class, storageSystem, fileDescriptor, storageQueue, cacheStorage);
        this.editionHttpService = service;
        // Starts the builder from the given metadata when it is non-null, otherwise from an empty
        // builder, then sets sectionId, so null metadata is accepted; with null and id "s1", only
        // sectionId "s1" is set by this code.
        this.downloaderMetadata = (downloaderMetadata != null ? DownloaderMetadataImpl.builder(downloaderMetadata) : DownloaderMetadataImpl.builder())
                .sectionId(sectionId)
                .build();

    }

    @Override
    public SCRATCHOperation<Section> getDownloadOperation() {
        return editionHttpService.getSection(fileDescriptor.getRemoteUrl());
    }

}
