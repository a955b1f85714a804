/*
 * Adapts the stats service to the download kit: createDownloader returns a page downloader typed
 * to SportConfig. Its download operation asks the service for a config, passing the file
 * descriptor's remote URL with "soho" rewritten to "sports". The service is supplied once at
 * construction and shared by every downloader this object creates.
 */
package com.evtevia.editions.service.sohostats;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.editions.model.SportConfig;
import com.evtevia.kit.download.downloader.BasePageDownloader;
import com.evtevia.kit.download.downloader.CustomDownloader;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.DownloaderMetadata;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;

public class SohoStatsDownloader implements CustomDownloader {

    private final SohoStatsService sohoStatsService;

    public SohoStatsDownloader(SohoStatsService sohoStatsService) {
        this.sohoStatsService = sohoStatsService;
    }

    @Override
    public Downloader createDownloader(StorageSystem storageSystem, String remoteStorage, FileDescriptor fileDescriptor, IOQueue ioQueue, DownloaderMetadata downloaderMetadata) {
        return new BasePageDownloader<SportConfig>(SportConfig.class, remoteStorage, storageSystem, fileDescriptor, ioQueue, downloaderMetadata, null) {
            @Override
            public SCRATCHOperation<SportConfig> getDownloadOperation() {
                // String.replace swaps every occurrence, not just the first, so
                // ".../soho/soho.json" becomes ".../sports/sports.json".
                return sohoStatsService.getSohoConfig(fileDescriptor.getRemoteUrl().replace("soho", "sports"));
            }
        };
    }
}
