/*
 * Selects the downloaders whose metadata equals a given metadata value, for use with a queue's
 * remove call.
 */
package com.evtevia.kit.download.downloader.queue;

import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.DownloaderMetadata;

import java.util.Objects;

public class DownloaderMetadataDownloadQueueFilter implements DownloadQueueFilter {
    private final DownloaderMetadata downloaderMetadata;

    public DownloaderMetadataDownloadQueueFilter(DownloaderMetadata downloaderMetadata) {
        this.downloaderMetadata = downloaderMetadata;
    }

    @Override
    public boolean shouldFilter(final Downloader downloader) {
        // Objects.equals also matches two nulls, so a filter built with null metadata picks
        // downloaders without metadata.
        return Objects.equals(downloader.metadata(), downloaderMetadata);
    }
}
