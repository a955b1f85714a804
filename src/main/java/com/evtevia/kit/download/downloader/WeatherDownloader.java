/*
 * Downloads KITWeather from the descriptor's remote URL through the weather HTTP service, labelled
 * with WEATHER metadata.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.api.WeatherHttpService;
import com.evtevia.kit.model.weather.KITWeather;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;

public class WeatherDownloader extends BaseDownloader<KITWeather> {

    private final WeatherHttpService weatherHttpService;

    public WeatherDownloader(FileDescriptor fileDescriptor, WeatherHttpService weatherHttpService, StorageSystem storageSystem, IOQueue storageQueue) {
        // No EtagLocalStorage is given, so null goes to BaseDownloader as the cache storage; the
        // other downloaders in these files pass one.
        super(KITWeather.class, storageSystem, fileDescriptor, storageQueue, null);
        this.weatherHttpService = weatherHttpService;
        this.downloaderMetadata = DownloaderMetadataImpl.builder().type(MetadataType.WEATHER).build();
    }

    @Override
    public SCRATCHOperation<KITWeather> getDownloadOperation() {
        return weatherHttpService.getWeather(fileDescriptor.getRemoteUrl());
    }

}
