/*
 * Decides which downloaders a queue removal takes out.
 */
package com.evtevia.kit.download.downloader.queue;

import com.evtevia.kit.download.downloader.Downloader;

public interface DownloadQueueFilter {

    boolean shouldFilter(final Downloader downloader);
}
