/*
 * Validates a cached release. It loads the release again through the local provider factory and
 * keeps the loaded copy. It then runs the base etag check against that release's file descriptor.
 */
package com.evtevia.kit.cache;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.provider.KITLocalProviderFactory;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.SCRATCHObservableStateDataWithWeakParent;

public class EditionCacheValidator extends BaseCacheValidator<KITRelease> {
    /**
     * Replaced with the provider's copy before validation starts; getFileDescriptor() builds the
     * path from its id.
     */
    private KITRelease release;

    public EditionCacheValidator(KITRelease release, EtagValidator etagValidator, FileDescriptorBuilder fileDescriptorBuilder, StorageSystem storageSystem, KITLocalProviderFactory providerFactory, SCRATCHConnectivityService connectivityService) {
        super(etagValidator, fileDescriptorBuilder, storageSystem, providerFactory, connectivityService);
        this.release = release;
    }

    protected void updateDataWithProvider() {
        DownloaderMetadataImpl downloaderMetadata = DownloaderMetadataImpl.builder().editionId(release.id()).type(MetadataType.CACHE_CLEANER).build();
        KITProvider provider = providerFactory.releaseProvider(release.id(), downloaderMetadata);
        // Added to the manager so that cancel() also stops the provider load.
        subscriptionManager.add(provider);
        // Validation starts from onData once the release has loaded, so the file descriptor uses
        // the loaded release's id.
        provider.observable().first().subscribe(new SCRATCHObservableStateDataWithWeakParent<KITRelease, EditionCacheValidator>(subscriptionManager, this) {
            @Override
            protected void onData(KITRelease data, EditionCacheValidator parent) {
                parent.release = data;
                parent.startValidation();
            }
        });
    }

    protected FileDescriptor getFileDescriptor() {
        return fileDescriptorBuilder.buildReleaseFileDescriptor(release.id());
    }
}
