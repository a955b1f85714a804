/*
 * Base for page downloaders that folds a page id into the metadata used for equality.
 */
package com.evtevia.kit.download.downloader;

import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.EtagLocalStorage;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;

public abstract class BasePageDownloader<T> extends BaseDownloader<T> {

    protected BasePageDownloader(Class<T> modelClass,
                                 String pageId,
                                 StorageSystem storageSystem,
                                 FileDescriptor fileDescriptor,
                                 IOQueue ioQueue,
                                 DownloaderMetadata metadata,
                                 EtagLocalStorage etagLocalStorage) {
        super(modelClass, storageSystem, fileDescriptor, ioQueue, etagLocalStorage);
        // Null metadata starts from an empty builder; otherwise the builder starts from the given
        // metadata. pageId is then set over whatever it held, so two page downloaders with
        // otherwise equal metadata differ by page id.
        this.downloaderMetadata = (metadata != null ? DownloaderMetadataImpl.builder(metadata) : DownloaderMetadataImpl.builder())
                .pageId(pageId)
                .build();
    }

}
