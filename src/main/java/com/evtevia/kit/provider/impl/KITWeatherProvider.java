/*
 * Supplies KITWeather for one coordinate and language by handing KITBaseProvider a weather
 * downloader and a current-weather file descriptor built from that same pair. The base class
 * receives the result type, queues, storage and connectivity service. This class only chooses
 * where the data comes from and where it is stored.
 */
package com.evtevia.kit.provider.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.model.KITLocationCoordinate;
import com.evtevia.kit.model.weather.KITWeather;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

public class KITWeatherProvider  extends KITBaseProvider<KITWeather> {

    private final KITLocationCoordinate coordinate;
    private final String language;
    private final DownloaderFactory downloaderFactory;
    private final FileDescriptorBuilder fileDescriptorBuilder;

    public KITWeatherProvider(final KITLocationCoordinate coordinate,
                               final String language,
                               final DownloaderFactory downloaderFactory,
                               final DownloaderQueue downloaderQueue,
                               final IOQueue ioQueue,
                               final StorageSystem storageSystem,
                               final FileDescriptorBuilder fileDescriptorBuilder,
                               final SCRATCHConnectivityService connectivityService) {
        super(KITWeather.class, downloaderQueue, ioQueue, storageSystem, connectivityService);

        this.coordinate = coordinate;
        this.language = language;
        this.downloaderFactory = downloaderFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;

        // Runs after every field is assigned, so any call it makes back into getDownloader or
        // getFileDescriptor finds coordinate and language set.
        observeResources();
    }

    @Override
    protected Downloader<KITWeather> getDownloader() {
        // Each call asks the factory for a new downloader, and the coordinate and language passed
        // here match the descriptor below.
        return downloaderFactory.weatherDownloader(coordinate, language);
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        return fileDescriptorBuilder.buildCurrentWeatherDescriptor(coordinate, language);
    }
}
