/*
 * Fetches an EvdaRix catalog: the constructor passes the storage, file descriptor, IO queue and
 * etag store to BaseDownloader with EvdaRixCatalog as the result type. getDownloadOperation asks
 * the HTTP service for the catalog at the descriptor's remote URL, using the request given at
 * construction.
 */
package com.evtevia.kit.download.downloader.evdarix;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.api.EvdaRixHttpService;
import com.evtevia.kit.download.downloader.BaseDownloader;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.model.evdarix.EvdaRixCatalog;
import com.evtevia.kit.model.evdarix.EvdaRixCatalogRequest;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.EtagLocalStorage;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;

@FieldsAndParametersAreNonnullByDefault
public class EvdaRixCatalogDownloader extends BaseDownloader<EvdaRixCatalog> {

    private final EvdaRixHttpService httpService;
    private final EvdaRixCatalogRequest request;

    public EvdaRixCatalogDownloader(final StorageSystem fileSystemStorage,
                                     final FileDescriptor fileDescriptor,
                                     final IOQueue ioQueue,
                                     final EtagLocalStorage etagLocalStorage,
                                     final EvdaRixHttpService httpService,
                                     final EvdaRixCatalogRequest request) {
        super(EvdaRixCatalog.class, fileSystemStorage, fileDescriptor, ioQueue, etagLocalStorage);
        this.httpService = httpService;
        this.request = request;
        // Only the EVDARIX_CATALOG type is set here, so the download queue weighs this downloader
        // by that type's priority, and a metadata filter built from equal metadata can select it
        // for removal.
        downloaderMetadata = DownloaderMetadataImpl.builder().type(MetadataType.EVDARIX_CATALOG).build();
    }

    @Override
    public SCRATCHOperation<EvdaRixCatalog> getDownloadOperation() {
        // Each call builds a new operation from the same URL and request, so repeated downloads
        // send the same query.
        return httpService.catalog(fileDescriptor.getRemoteUrl(), request);
    }
}
