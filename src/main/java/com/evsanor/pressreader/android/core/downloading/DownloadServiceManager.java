/*
 * Contract for starting and stopping a download identified by a cached item id.
 */
package com.evsanor.pressreader.android.core.downloading;

public interface DownloadServiceManager {

    void startDownloading(long cachedId);

    void stopDownloading(long cachedId);
}
