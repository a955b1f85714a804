/*
 * Downloads a KITPage through the edition HTTP service at the descriptor's remote URL. Unlike the
 * other downloaders here, it extends BasePageDownloader and passes it the resource id, the
 * caller's metadata and ETag storage, so it sets no metadata of its own.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.api.EditionHttpService;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.EtagLocalStorage;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;

public class PageDownloader extends BasePageDownloader<KITPage> {


	private final EditionHttpService editionHttpService;

	public PageDownloader(FileDescriptor fileDescriptor,
						  String resourceId,
						  DownloaderMetadata downloaderMetadata,
						  EditionHttpService editionHttpService,
						  StorageSystem storage,
						  IOQueue ioQueue,
						  EtagLocalStorage eTagsStorage) {
		super(KITPage.class, resourceId, storage, fileDescriptor, ioQueue, downloaderMetadata, eTagsStorage);
		this.editionHttpService = editionHttpService;
	}

	@Override
	public SCRATCHOperation<KITPage> getDownloadOperation() {
		return editionHttpService.getPage(fileDescriptor.getRemoteUrl());
	}
}
