/*
 * Downloads a media file with an HTTP GET to the descriptor's remote URL. The request's
 * Content-Type and, for PNG, a format query are chosen from the file extension. All collaborators
 * are injected through the constructor. getMedia builds one SCRATCHHttpOperation per call and
 * hands the descriptor, hardware local storage and storage system to a MediaResponseMapper for the
 * reply. Each operation gets its own retry strategy: one retry, one second after a failure.
 */
package com.evtevia.kit.api;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.http.ItchRequestParameter;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHHttpOperation;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHRetryAfterDelayErrorHandlingStrategy;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.evtevia.kit.api.mapper.MediaResponseMapper;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.KITHardwareLocalStorage;

import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class MediaDownloaderFactoryImpl implements MediaDownloaderFactory {

    private static final String PNG_EXTENSION = "png";
    private static final String PDF_EXTENSION = "pdf";
    /**
     * Files with this extension are requested as application/zip.
     */
    private static final String COMPLETE_EXTENSION = "complete";
    private static final String REQUEST_HEADER_CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_TYPE_ZIP = "application/zip";
    private static final String CONTENT_TYPE_PDF = "application/pdf";
    private static final String CONTENT_TYPE_PNG = "image/png";
    private static final String CONTENT_TYPE_JPG = "image/jpeg";
    /**
     * Passed as the operation's timeout argument.
     */
    private static final int CONNECTION_TIMEOUT = 5;

    /**
     * With one retry, a download is attempted at most twice.
     */
    private static final int MAX_DOWNLOAD_RETRY_COUNT = 1;
    /**
     * TimeUnit.SECONDS.toMillis(1) gives 1000, narrowed to int for the delay list.
     */
    private static final int RETRY_DELAY_IN_MS = (int) TimeUnit.SECONDS.toMillis(1);
    private final SCRATCHNetworkQueue networkQueue;
    private final SCRATCHOperationQueue operationQueue;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final SCRATCHHttpRequestFactory httpRequestFactory;
    private final SCRATCHHttpHeaderProvider httpHeaderProvider;
    private final SCRATCHHttpErrorMappingStrategy errorMappingStrategy;
    private final SCRATCHTimer.Factory timerFactory;
    private final KITHardwareLocalStorage localStorage;
    private final StorageSystem storageSystem;
    private final ItchScope scope;

    /**
     * The error mapping strategy is stored exactly as given and passed on to every operation.
     */
    public MediaDownloaderFactoryImpl(SCRATCHNetworkQueue networkQueue,
                                      SCRATCHOperationQueue operationQueue,
                                      SCRATCHDispatchQueue dispatchQueue,
                                      SCRATCHHttpRequestFactory httpRequestFactory,
                                      SCRATCHHttpHeaderProvider httpHeaderProvider,
                                      SCRATCHHttpErrorMappingStrategy errorMappingStrategyOptional,
                                      SCRATCHTimer.Factory timerFactory,
                                      KITHardwareLocalStorage localStorage,
                                      StorageSystem storageSystem,
                                      ItchScope scope) {
        this.networkQueue = networkQueue;
        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
        this.httpRequestFactory = httpRequestFactory;
        this.httpHeaderProvider = httpHeaderProvider;
        this.errorMappingStrategy = errorMappingStrategyOptional;
        this.timerFactory = timerFactory;
        this.localStorage = localStorage;
        this.storageSystem = storageSystem;
        this.scope = scope;
    }

    /**
     * The GET has an empty relative path, so the request goes to the URL from remoteUrl as is.
     */
    @Override
    public SCRATCHOperation<FileDescriptor> getMedia(FileDescriptor fileDescriptor) {
        String contentType = getContentType(fileDescriptor);
        ItchRequestParameter itchRequestParameter = ItchRequestParameter.get("")
                .header(REQUEST_HEADER_CONTENT_TYPE, contentType)
                .build(scope);
        // A new MediaResponseMapper is created for each call and is bound to this descriptor only.
        SCRATCHHttpOperation<FileDescriptor> operation = new SCRATCHHttpOperation<>(
                remoteUrl(fileDescriptor),
                networkQueue,
                operationQueue,
                dispatchQueue,
                httpRequestFactory,
                httpHeaderProvider,
                itchRequestParameter,
                new MediaResponseMapper(fileDescriptor, localStorage, storageSystem),
                errorMappingStrategy,
                CONNECTION_TIMEOUT,
                SCRATCHHttpOperation.DEFAULT_CACHE_POLICY,
                true
        );
        // A new strategy per operation keeps retry state from being shared between downloads.
        SCRATCHRetryAfterDelayErrorHandlingStrategy retryStrategy = new SCRATCHRetryAfterDelayErrorHandlingStrategy(MAX_DOWNLOAD_RETRY_COUNT, timerFactory);
        // One delay entry for the single retry: wait 1000 ms, then try once more.
        retryStrategy.setTimeToWaitBeforeRetriesInMs(Collections.singletonList(RETRY_DELAY_IN_MS));
        operation.setErrorHandlingStrategy(retryStrategy);
        return operation;
    }

    /**
     * Exact, case-sensitive match. For example, "pdf" gives application/pdf, "complete" gives
     * application/zip and "png" gives image/png. "PNG", "jpg" or a null extension gives
     * image/jpeg, since Objects.equals accepts null.
     */
    private String getContentType(FileDescriptor fileDescriptor) {
        if (Objects.equals(fileDescriptor.getFileExtension(), PDF_EXTENSION)) {
            return CONTENT_TYPE_PDF;
        } else if (Objects.equals(fileDescriptor.getFileExtension(), COMPLETE_EXTENSION)) {
            return CONTENT_TYPE_ZIP;
        } else if (Objects.equals(fileDescriptor.getFileExtension(), PNG_EXTENSION)) {
            return CONTENT_TYPE_PNG;
        }
        // Any other extension is requested as JPEG
        return CONTENT_TYPE_JPG;
    }

    /**
     * Only the exact "png" extension changes the URL. Every other extension uses the remote URL
     * unchanged.
     */
    private String remoteUrl(FileDescriptor fileDescriptor) {
        if (Objects.equals(fileDescriptor.getFileExtension(), PNG_EXTENSION)) {
            // Ask the server for the PNG format of the media
            return fileDescriptor.getRemoteUrl() + "?format=png";
        }
        return fileDescriptor.getRemoteUrl();
    }
}
