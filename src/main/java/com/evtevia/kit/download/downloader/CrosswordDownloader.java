/*
 * Downloads a KITCrossword through the crossword HTTP service at the descriptor's remote URL.
 * Storage, queueing and status stay in the base class, which gets null for ETag storage.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.api.CrosswordHttpService;
import com.evtevia.kit.model.game.KITCrossword;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;

public class CrosswordDownloader extends BaseDownloader<KITCrossword> {

	private final CrosswordHttpService crosswordHttpService;

	public CrosswordDownloader(FileDescriptor fileDescriptor, CrosswordHttpService crosswordHttpService, StorageSystem storage, IOQueue ioQueue) {
		super(KITCrossword.class, storage, fileDescriptor, ioQueue, null);
		this.crosswordHttpService = crosswordHttpService;
		// CROSSWORD has priority value 4, the same as WEATHER, so the priority value alone does
		// not tell these two apart.
		downloaderMetadata = DownloaderMetadataImpl.builder().type(MetadataType.CROSSWORD).build();
	}

	@Override
	public SCRATCHOperation<KITCrossword> getDownloadOperation() {
		return crosswordHttpService.getCrossword(fileDescriptor.getRemoteUrl());
	}
}
