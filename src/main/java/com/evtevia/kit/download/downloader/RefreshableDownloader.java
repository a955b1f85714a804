/*
 * Contract a downloader must meet to be refreshed by RefreshDownloaderDecorator: supply its
 * operation, store a value, expose its file descriptor and logging flag.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.storage.FileDescriptor;

public interface RefreshableDownloader<T> extends Downloader<T> {

    SCRATCHOperation<T> getDownloadOperation();

    SCRATCHPromise<FileDescriptor> addToStorage(T value);

    FileDescriptor fileDescriptor();

    boolean shouldLogAllDownloads();
}
