/*
 * Fetches edition Content through the edition HTTP service at the descriptor's remote URL. Unlike
 * the cinema, config and crossword downloaders, it passes an EtagLocalStorage to the base class.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.api.EditionHttpService;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.EtagLocalStorage;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;

@FieldsAndParametersAreNonnullByDefault
public class ContentDownloader extends BaseDownloader<Content> {

	private final EditionHttpService editionHttpService;

	public ContentDownloader(StorageSystem storage, FileDescriptor fileDescriptor, IOQueue ioQueue, EtagLocalStorage eTagsStorage, EditionHttpService editionHttpService) {
		super(Content.class, storage, fileDescriptor, ioQueue, eTagsStorage);
		this.editionHttpService = editionHttpService;
		// No type is set, so metadata().type() returns null here. The metadata's toString, equals,
		// hashCode and JSON writer all accept a null type.
		downloaderMetadata = DownloaderMetadataImpl.builder().build();
	}

	@Override
	public SCRATCHOperation<Content> getDownloadOperation() {
		return editionHttpService.getContent(fileDescriptor.getRemoteUrl());
	}

}
