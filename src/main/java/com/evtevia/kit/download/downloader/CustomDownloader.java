/*
 * Factory hook that builds a Downloader from storage, a base URL, a file descriptor, an I/O queue
 * and caller metadata.
 */
package com.evtevia.kit.download.downloader;

import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;

/**
 * Creates a downloader for a file descriptor.
 */
public interface CustomDownloader {
	Downloader createDownloader(StorageSystem storage, String baseURL, FileDescriptor fileDescriptor, IOQueue ioQueue, DownloaderMetadata downloaderMetadata);

}
