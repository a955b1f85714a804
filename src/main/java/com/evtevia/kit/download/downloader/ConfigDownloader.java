/*
 * Downloads the runtime configuration as a KITRuntimeConfig through the config HTTP service,
 * reading from the file descriptor's remote URL. The base class handles storage, queueing and
 * status, and receives null for ETag storage.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.api.ConfigHttpService;
import com.evtevia.kit.model.KITRuntimeConfig;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;

@FieldsAndParametersAreNonnullByDefault
public class ConfigDownloader extends BaseDownloader<KITRuntimeConfig> {

	private final ConfigHttpService configHttpService;

	public ConfigDownloader(FileDescriptor fileDescriptor, ConfigHttpService configHttpService, StorageSystem storage, IOQueue ioQueue) {
		super(KITRuntimeConfig.class, storage, fileDescriptor, ioQueue, null);
		this.configHttpService = configHttpService;
		// CONFIGURATION has priority value 18, the largest of the types that isDisplayType does
		// not count.
		downloaderMetadata = DownloaderMetadataImpl.builder().type(MetadataType.CONFIGURATION).build();
	}

	@Override
	public SCRATCHOperation<KITRuntimeConfig> getDownloadOperation() {
		return configHttpService.getConfig(fileDescriptor.getRemoteUrl());
	}

}
