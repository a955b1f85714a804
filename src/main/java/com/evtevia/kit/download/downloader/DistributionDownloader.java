package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.api.DistributionHttpService;
import com.evtevia.kit.model.distribution.Distribution;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.EtagLocalStorage;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;

@FieldsAndParametersAreNonnullByDefault
public class DistributionDownloader extends BaseDownloader<Distribution> {

	private final DistributionHttpService httpService;

	public DistributionDownloader(DistributionHttpService httpService, StorageSystem storage, FileDescriptor fileDescriptor, IOQueue ioQueue, EtagLocalStorage eTagsStorage) {
		// The etag storage is passed through, as in ContentDownloader.
		super(Distribution.class, storage, fileDescriptor, ioQueue, eTagsStorage);
		this.httpService = httpService;
		// A distribution is tagged EDITIONS (priority 15) rather than having a type of its own.
		downloaderMetadata = DownloaderMetadataImpl.builder().type(MetadataType.EDITIONS).build();
	}

	@Override
	public SCRATCHOperation<Distribution> getDownloadOperation() {
		// Only the descriptor's remote URL is used for the request.
		return httpService.getDistribution(fileDescriptor.getRemoteUrl());
	}
}
