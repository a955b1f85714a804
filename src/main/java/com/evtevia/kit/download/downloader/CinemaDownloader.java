/*
 * Downloads cinema listings. The base downloader gets the KITCinemaInfo result type, storage,
 * descriptor and queue, with null for ETag storage, and this subclass supplies only the fetch,
 * which the cinema HTTP service makes for the descriptor's remote URL.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.api.CinemaHttpService;
import com.evtevia.kit.model.cinema.KITCinemaInfo;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;

public class CinemaDownloader extends BaseDownloader<KITCinemaInfo> {

	private final CinemaHttpService cinemaHttpService;

	public CinemaDownloader(FileDescriptor fileDescriptor, CinemaHttpService cinemaHttpService, StorageSystem storage, IOQueue ioQueue) {
		super(KITCinemaInfo.class, storage, fileDescriptor, ioQueue, null);
		this.cinemaHttpService = cinemaHttpService;
		// Tags this downloader as CINEMA, whose priority value is 1, the smallest in MetadataType.
		downloaderMetadata = DownloaderMetadataImpl.builder().type(MetadataType.CINEMA).build();
	}

	@Override
	public SCRATCHOperation<KITCinemaInfo> getDownloadOperation() {
		return cinemaHttpService.getCinema(fileDescriptor.getRemoteUrl());
	}
}
