package com.evtevia.kit.download.downloader.queue;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.evtevia.kit.download.downloader.Downloader;

import java.util.List;

public interface DownloaderQueue extends SCRATCHCancelable {

    /**
     * A downloader that is already queued or active is restarted rather than queued twice.
     */
    void add(Downloader downloader);

    /**
     * Add multiple downloaders at once to prevent them from being executed while we add them one by one
     *
     * @param downloaders The downloaders to start, in any order
     */
    void add(List<Downloader> downloaders);

    /**
     * Removes every queued or active downloader that the filter matches. Active ones are
     * cancelled.
     */
    void remove(DownloadQueueFilter downloadQueueFilter);
}
