/*
 * Downloads a media file through MediaDownloaderFactory, passing the whole file descriptor rather
 * than only its remote URL, and returns a FileDescriptor as the result.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.api.MediaDownloaderFactory;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;

public class MediaDownloader extends BaseDownloader<FileDescriptor> {

	private final MediaDownloaderFactory mediaDownloaderFactory;

	public MediaDownloader(FileDescriptor fileDescriptor, String mediaId, DownloaderMetadata metadata, MediaDownloaderFactory mediaDownloaderFactory, StorageSystem storage, IOQueue ioQueue) {
		super(FileDescriptor.class, storage, fileDescriptor, ioQueue, null);
		this.mediaDownloaderFactory = mediaDownloaderFactory;
		// Given metadata is copied first, so the caller's object stays unchanged, and then mediaId
		// is set. With null metadata, every other field, type included, keeps its default.
		this.downloaderMetadata = (metadata != null ? DownloaderMetadataImpl.builder(metadata) : DownloaderMetadataImpl.builder())
				.mediaId(mediaId).build();
	}

	@Override
	public SCRATCHOperation<FileDescriptor> getDownloadOperation() {
		return mediaDownloaderFactory.getMedia(fileDescriptor);
	}

}
