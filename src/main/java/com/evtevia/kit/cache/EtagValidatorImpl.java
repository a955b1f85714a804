/*
 * Compares the etag stored locally for a URL with the one the HTTP service returns, and reports
 * whether they match on a new observable for each call. With no local etag the answer is false at
 * once. Otherwise the method watches connectivity, starts the HTTP operation and waits. A success
 * compares the two etags, a failure is judged by its first error code, and going offline reports
 * true. After any of these answers, the subscription manager that all calls share is cancelled.
 */
package com.evtevia.kit.cache;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.evtevia.kit.api.EtagHttpService;
import com.evtevia.kit.model.KITEtag;
import com.evtevia.kit.storage.EtagLocalStorage;

import java.util.Objects;

import javax.annotation.Nonnull;

public class EtagValidatorImpl implements EtagValidator {

    /**
     * HTTP status codes that make a failed etag request count as invalid; other error codes keep
     * the cache.
     */
    public static final int NOT_FOUND = 404;
    public static final int FORBIDDEN = 403;
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    private final EtagHttpService etagHttpService;
    private final EtagLocalStorage etagLocalStorage;
    private SCRATCHConnectivityService connectivityService;

    public EtagValidatorImpl(EtagHttpService etagHttpService, EtagLocalStorage etagLocalStorage, SCRATCHConnectivityService connectivityService) {
        this.etagHttpService = etagHttpService;
        this.etagLocalStorage = etagLocalStorage;
        this.connectivityService = connectivityService;
    }

    @Override
    public SCRATCHObservable<Boolean> validateRemoteEtag(String remoteUrl) {
        // A fresh observable for each call, so each URL gets its own answer.
        SCRATCHObservableImpl<Boolean> validationObservable = new SCRATCHObservableImpl<>(true);
        String localEtag = etagLocalStorage.getEtag(remoteUrl);
        // With nothing stored locally there is nothing to compare, so the cache is reported
        // invalid without a request.
        if(SCRATCHStringUtils.isNullOrEmpty(localEtag)) {
            validationObservable.notifyEvent(false);
        } else {
            // Going offline while the request runs cancels the request and reports valid, which
            // keeps the cache.
            connectivityService.getConnectionTypeObservable().subscribe(new ConnectivityObservableCallback(subscriptionManager, this, validationObservable));

            SCRATCHOperation<KITEtag> etagOperation = etagHttpService.getEtag(remoteUrl);
            etagOperation.didFinishEvent().subscribe(new SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<KITEtag>, EtagValidatorImpl>(subscriptionManager, this) {
                @Override
                protected void onEvent(SCRATCHOperationResult<KITEtag> kitEtagSCRATCHOperationResult, @Nonnull EtagValidatorImpl etagValidator) {
                    if(kitEtagSCRATCHOperationResult != null && kitEtagSCRATCHOperationResult.getSuccessValue() != null) {
                        String remoteEtag = kitEtagSCRATCHOperationResult.getSuccessValue().etag();
                        // Equal etags mean the cached copy is current; e.g. local abc with remote
                        // abc gives true, and remote abd gives false.
                        validationObservable.notifyEvent(Objects.equals(remoteEtag, localEtag));
                    } else {
                        // A result without a success value falls back to the error code check.
                        validationObservable.notifyEventIfChanged(etagValidator.isValidBasedOnErrors(kitEtagSCRATCHOperationResult));
                    }
                    // Once an answer is out, cancels the manager, dropping the connectivity
                    // callback and the finished operation.
                    etagValidator.cancel();
                }
            });

            // Added before start() so that a cancel() from this point on also stops the request.
            subscriptionManager.add(etagOperation);
            etagOperation.start();
        }

        return validationObservable;
    }

    private boolean isValidBasedOnErrors(SCRATCHOperationResult<KITEtag> operationResult) {
        boolean valid = false;
        // Only the first error code counts: 404 or 403 gives false, e.g. 500 gives true, and a
        // result with no errors gives false.
        if (SCRATCHCollectionUtils.isNotEmpty(operationResult.getErrors())) {
            int error = operationResult.getErrors().get(0).getCode();
            valid = error != NOT_FOUND && error != FORBIDDEN;
        }

        return valid;
    }

    @Override
    public void cancel() {
        subscriptionManager.cancel();
    }

    private static class ConnectivityObservableCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHConnectivityService.ConnectionType, EtagValidatorImpl> {

        private SCRATCHObservableImpl<Boolean> validationObservable;

        ConnectivityObservableCallback(SCRATCHSubscriptionManager subscriptionManager, EtagValidatorImpl parent, SCRATCHObservableImpl<Boolean> validationObservable) {
            super(subscriptionManager, parent);
            this.validationObservable = validationObservable;
        }

        @Override
        protected void onEvent(SCRATCHConnectivityService.ConnectionType connectionType, @Nonnull EtagValidatorImpl etagValidator) {
            if(connectionType == SCRATCHConnectivityService.ConnectionType.NO_INTERNET ) {
                etagValidator.cancel();
                validationObservable.notifyEvent(true);
            }
        }
    }
}
