/*
 * Validates the cached site media, where the site provider's first value serves only as the
 * trigger for the inherited validation. The file checked is the single media descriptor. No
 * per-instance target is held, so every instance checks the same file.
 */
package com.evtevia.kit.cache;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.evtevia.kit.model.KITMedia;
import com.evtevia.kit.provider.KITLocalProviderFactory;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.SCRATCHObservableStateDataWithWeakParent;

public class SiteCacheValidator extends BaseCacheValidator<KITMedia> {

    public SiteCacheValidator(EtagValidator etagValidator,
                              FileDescriptorBuilder fileDescriptorBuilder,
                              StorageSystem storageSystem,
                              KITLocalProviderFactory providerFactory,
                              SCRATCHConnectivityService connectivityService) {
        super(etagValidator, fileDescriptorBuilder, storageSystem, providerFactory, connectivityService);
    }

    @Override
    protected void updateDataWithProvider() {
        // Unlike the section validator, no metadata is passed, since siteProvider takes no
        // arguments.
        KITProvider provider = this.providerFactory.siteProvider();
        // The provider is kept in the inherited subscription manager alongside the subscription
        // made below.
        this.subscriptionManager.add(provider);
        // Only the first emission starts validation, and the media value is not kept. A provider
        // error reports the site valid, without an etag check.
        provider.observable().first().subscribe(new SCRATCHObservableStateDataWithWeakParent<KITMedia, SiteCacheValidator>(subscriptionManager, this) {
            @Override
            protected void onData(KITMedia media, SiteCacheValidator parent) {
                parent.startValidation();
            }

            @Override
            public void onError(SCRATCHOperationError error, SiteCacheValidator parent) {
                parent.continueValidation(true);
            }
        });
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        // No argument is needed because the media descriptor does not depend on any model value.
        return this.fileDescriptorBuilder.buildMediaDescriptor();
    }

}
