/*
 * Base for validators that check a cached item against its remote copy and delete the item from
 * storage when it is stale. validate() asks the subclass to reload its data through a provider.
 * The subclass then calls startValidation(), which checks the item's remote URL with the etag
 * validator and passes the answer to continueValidation(). That method deletes the stored file on
 * a false answer and publishes the answer. Going offline cancels the etag check and reports the
 * cache valid.
 */
package com.evtevia.kit.cache;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

public abstract class BaseCacheValidator<T> implements CacheValidator {

    /**
     * Owns the connectivity callback, the etag validator and whatever subclasses add, so cancel()
     * stops all of them together.
     */
    protected final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * One observable shared by every validate() call; each continueValidation() pushes its verdict
     * here.
     */
    private final SCRATCHObservableImpl<Boolean> validationObservable = new SCRATCHObservableImpl<>(true);
    private final EtagValidator etagValidator;
    protected final FileDescriptorBuilder fileDescriptorBuilder;
    protected final StorageSystem storageSystem;
    protected final KITProviderFactory providerFactory;

    public BaseCacheValidator(EtagValidator etagValidator,
                              FileDescriptorBuilder fileDescriptorBuilder,
                              StorageSystem storageSystem,
                              KITProviderFactory providerFactory,
                              SCRATCHConnectivityService connectivityService) {
        this.etagValidator = etagValidator;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.storageSystem = storageSystem;
        this.providerFactory = providerFactory;
        // Subscribed once for the validator's whole life rather than per validate() call, so going
        // offline can end a validation at any point.
        connectivityService.getConnectionTypeObservable().subscribe(new ConnectivityObservableCallback(subscriptionManager, this));
        // Registered so that cancel() also cancels an etag check in flight.
        subscriptionManager.add(etagValidator);
    }

    @Override
    public SCRATCHObservable<Boolean> validate() {
        // Does not start the etag check itself; subclasses must call startValidation() once their
        // data is loaded.
        updateDataWithProvider();
        return validationObservable;
    }

    @Override
    public void cancel() {
        subscriptionManager.cancel();
    }

    protected void startValidation() {
        String remoteUrl = getFileDescriptor().getRemoteUrl();
        SCRATCHObservableCallbackWithWeakParent<Boolean, BaseCacheValidator<T>> etagValidationCallback = new SCRATCHObservableCallbackWithWeakParent<Boolean, BaseCacheValidator<T>>(subscriptionManager, this) {
            @Override
            protected void onEvent(Boolean isValid, BaseCacheValidator<T> parent) {
                parent.continueValidation(isValid);
            }
        };
        etagValidator.validateRemoteEtag(remoteUrl).first().subscribe(etagValidationCallback);
    }

    protected void continueValidation(boolean isValid) {
        // An invalid verdict deletes the stored file before the verdict is published.
        if(!isValid) {
            deleteOnStorage();
        }
        validationObservable.notifyEvent(isValid);
    }

    protected abstract FileDescriptor getFileDescriptor();

    protected abstract void updateDataWithProvider();

    protected void deleteOnStorage() {
        storageSystem.delete(getFileDescriptor());
    }

    private static class ConnectivityObservableCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHConnectivityService.ConnectionType, BaseCacheValidator> {

        ConnectivityObservableCallback(SCRATCHSubscriptionManager subscriptionManager, BaseCacheValidator parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHConnectivityService.ConnectionType connectionType, BaseCacheValidator parent) {
            if(connectionType == SCRATCHConnectivityService.ConnectionType.NO_INTERNET ) {
                // Offline, the remote etag cannot be checked, so the pending check is cancelled
                // and the cached file is kept by reporting it valid.
                SCRATCHCancelableUtil.safeCancel(parent.etagValidator);
                parent.continueValidation(true);
            }
        }
    }
}
