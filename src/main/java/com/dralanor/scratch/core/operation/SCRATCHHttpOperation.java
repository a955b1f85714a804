/*
 * Runs one HTTP request built from its request parameter: internalRun builds the URL on the
 * operation queue, waits for the header provider's headers if a provider is set, then sends on the
 * network queue, or on the current thread when that queue is null. The request factory calls back
 * with the response; a 2xx status is mapped to the success value, while any other status, a
 * timeout or an I/O failure becomes an SCRATCHHttpError that the header provider may see and the
 * error mapping strategy turns into operation errors. Those errors still pass through the base
 * class's error handling strategy, so a retry reruns internalRun, header fetch included.
 */
package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.http.SCRATCHAbstractHttpOperation;
import com.dralanor.scratch.core.http.SCRATCHHttpError;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestParameter;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpStatusCodeToOperationResultStatusMapper;
import com.dralanor.scratch.core.http.errormapping.SCRATCHDefaultHttpErrorMappingStrategy;
import com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One HTTP request as an operation. Started, it gets the headers of its header provider, sends the
 * request on the network queue through the request factory, and ends with the value of its
 * response mapper for a 2xx status, or with the errors its error mapping strategy makes of any
 * other status (or of a request that got no response).
 */
public class SCRATCHHttpOperation<T> extends SCRATCHAbstractHttpOperation<T> {

    /**
     * Used when the constructor receives a null policy and as the Builder's starting policy.
     */
    public static final CachePolicy DEFAULT_CACHE_POLICY = CachePolicy.USE_PROTOCOL_CACHE_POLICY;

    /**
     * Treats 200 through 299 as success; e.g. 204 succeeds while 199 and 304 are errors.
     */
    private static final SCRATCHHttpStatusCodeToOperationResultStatusMapper SUCCESS_FOR_2XX = new SCRATCHHttpStatusCodeToOperationResultStatusMapper() {
        @Nonnull
        @Override
        public SCRATCHOperationResult.Status mapStatusCode(int statusCode) {
            return statusCode >= 200 && statusCode < 300 ? SCRATCHOperationResult.Status.SUCCESS : SCRATCHOperationResult.Status.ERROR;
        }
    };

    /**
     * Never null: the constructor turns null into an empty string, which buildUrl treats as having
     * no base.
     */
    private final String baseUrl;
    @Nullable
    private final SCRATCHNetworkQueue networkQueue;
    private final SCRATCHHttpRequestFactory httpRequestFactory;
    @Nullable
    private final SCRATCHHttpHeaderProvider httpHeaderProvider;
    private final SCRATCHHttpRequestParameter httpRequestParameter;
    /**
     * Null for a request whose answer nobody reads: its success carries null.
     */
    @Nullable
    private final SCRATCHHttpResponseMapper<T> httpResponseMapper;
    private final SCRATCHHttpErrorMappingStrategy errorMappingStrategy;
    @Nullable
    private final Integer timeoutInSeconds;
    private final CachePolicy cachePolicy;
    /**
     * Builder-made operations always get false here.
     */
    private final boolean streamResponseBody;

    /**
     * @param streamResponseBody true to hand the mapper the body straight from the connection
     *                           (large downloads); false to read it into memory first
     */
    public SCRATCHHttpOperation(String baseUrl,
                                @Nullable SCRATCHNetworkQueue networkQueue,
                                @Nullable SCRATCHOperationQueue operationQueue,
                                @Nullable SCRATCHDispatchQueue dispatchQueue,
                                SCRATCHHttpRequestFactory httpRequestFactory,
                                @Nullable SCRATCHHttpHeaderProvider httpHeaderProvider,
                                SCRATCHHttpRequestParameter httpRequestParameter,
                                @Nullable SCRATCHHttpResponseMapper<T> httpResponseMapper,
                                @Nullable SCRATCHHttpErrorMappingStrategy optionalErrorMappingStrategy,
                                @Nullable Integer optionalHttpTimeoutInSeconds,
                                @Nullable CachePolicy cachePolicy,
                                boolean streamResponseBody) {
        super(operationQueue, dispatchQueue);
        this.baseUrl = baseUrl == null ? "" : baseUrl;
        this.networkQueue = networkQueue;
        this.httpRequestFactory = httpRequestFactory;
        this.httpHeaderProvider = httpHeaderProvider;
        this.httpRequestParameter = httpRequestParameter;
        this.httpResponseMapper = httpResponseMapper;
        // A new default strategy is created for each operation that isn't given one.
        this.errorMappingStrategy = optionalErrorMappingStrategy != null ? optionalErrorMappingStrategy : new SCRATCHDefaultHttpErrorMappingStrategy();
        this.timeoutInSeconds = optionalHttpTimeoutInSeconds;
        this.cachePolicy = cachePolicy != null ? cachePolicy : DEFAULT_CACHE_POLICY;
        this.streamResponseBody = streamResponseBody;
    }

    @Nonnull
    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    @Override
    protected void internalRun() {
        final String url = buildUrl();
        // Without a provider, the only headers sent are the request parameter's own.
        if (httpHeaderProvider == null) {
            sendOnNetworkQueue(url, Collections.<String, String>emptyMap());
            return;
        }
        // The result only arrives through this callback: if the provider never calls it, nothing
        // is sent and the operation never dispatches.
        httpHeaderProvider.fetchHeaders(url, null, new SCRATCHHttpHeaderProvider.HeadersReadyCallback() {
            @Override
            public void onHeadersReceived(Map<String, String> headers) {
                sendOnNetworkQueue(url, headers);
            }
        });
    }

    private void sendOnNetworkQueue(final String url, final Map<String, String> providerHeaders) {
        SCRATCHQueueTask task = new SCRATCHQueueTaskImpl(SCRATCHQueueTask.Priority.NORMAL) {
            @Override
            public void run() {
                // Checked when the task runs, so a cancel while it waits in the network queue
                // sends nothing.
                if (!isCancelled()) {
                    send(url, providerHeaders);
                }
            }

            @Override
            public String getDebugId() {
                return "SCRATCHHttpOperation@" + url;
            }
        };
        // Without a network queue the task runs on the current thread, which is either the
        // operation queue's thread or the thread the header provider called back on.
        if (networkQueue != null) {
            networkQueue.add(task);
        } else {
            task.run();
        }
    }

    private void send(final String url, Map<String, String> providerHeaders) {
        // LinkedHashMap keeps insertion order; the parameter's headers are added after the
        // provider's, so on an exact name clash the parameter's value wins, while names differing
        // only in case are both kept.
        Map<String, String> headers = new LinkedHashMap<>();
        if (providerHeaders != null) {
            headers.putAll(providerHeaders);
        }
        headers.putAll(httpRequestParameter.getHeaders());
        String method = httpRequestParameter.getMethod();
        // Only POST, PUT and PATCH carry the params in the request itself; every other method
        // already has them in the URL, so it gets an empty map here.
        SCRATCHHttpRequestFactory.Request request = new SCRATCHHttpRequestFactory.Request(
                method, url, headers, httpRequestParameter.getBody(),
                sendsParamsInQuery(method) ? Collections.<String, String>emptyMap() : httpRequestParameter.getParams(),
                cachePolicy, timeoutInSeconds, streamResponseBody);
        try {
            httpRequestFactory.execute(request, new SCRATCHHttpRequestFactory.ResponseHandler<Void>() {
                @Override
                public Void handleResponse(SCRATCHHttpResponse response) {
                    handle(url, response);
                    return null;
                }
            });
        } catch (SocketTimeoutException e) {
            // A socket timeout is reported as status 408, which the header provider does get told
            // about; this catch must stay before the IOException one, its superclass.
            dispatchHttpError(url, new SCRATCHHttpError(408, "Request timed out: " + e.getMessage(), null, null));
        } catch (IOException e) {
            // Any other I/O failure gets NO_RESPONSE_STATUS_CODE, which dispatchHttpError keeps
            // from the header provider.
            dispatchHttpError(url, new SCRATCHHttpError(SCRATCHHttpError.NO_RESPONSE_STATUS_CODE, e.toString(), null, null));
        }
    }

    private void handle(String url, SCRATCHHttpResponse response) {
        int statusCode = response.getStatusCode();
        if (SUCCESS_FOR_2XX.mapStatusCode(statusCode) == SCRATCHOperationResult.Status.SUCCESS) {
            T value;
            try {
                // Without a mapper the success value is null; e.g. a 204 answer with no mapper
                // dispatches success with null.
                value = httpResponseMapper == null ? null : httpResponseMapper.mapObject(response);
            } catch (RuntimeException e) {
                // A RuntimeException from the mapper becomes one SCRATCHError carrying the 2xx
                // status code; it skips the error mapping strategy and the header provider but
                // still passes through the base class's error handling strategy.
                dispatchOperationResultWithError(new SCRATCHError(statusCode, "Unable to map the response: " + e));
                return;
            }
            dispatchSuccess(value);
        } else {
            String body;
            try {
                // Reading the body can throw; the error is still dispatched, with a null body.
                body = response.getBody();
            } catch (RuntimeException e) {
                body = null;
            }
            // The message is only "HTTP " plus the code, e.g. "HTTP 503"; headers and body travel
            // with it for the mapping strategy.
            dispatchHttpError(url, new SCRATCHHttpError(statusCode, "HTTP " + statusCode, response.getHeaders(), body));
        }
    }

    private void dispatchHttpError(String url, SCRATCHHttpError httpError) {
        // Lets the provider react to a status the server actually sent, e.g. a 401, before the
        // errors are mapped; requests that got no response are not passed on.
        if (httpHeaderProvider != null && httpError.getStatusCode() != SCRATCHHttpError.NO_RESPONSE_STATUS_CODE) {
            httpHeaderProvider.processHttpError(url, httpError.getStatusCode(), String.valueOf(httpError.getMessage()), httpError.getHeaders());
        }
        // The strategy decides which operation errors one HTTP error becomes.
        List<SCRATCHOperationError> errors = errorMappingStrategy.mapErrors(httpError);
        dispatchOperationResultWithErrors(errors);
    }

    private static boolean sendsParamsInQuery(String method) {
        // Every method other than POST, PUT and PATCH, including a null method, sends its params
        // in the query string.
        return !("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method));
    }

    /**
     * The base URL joined with the path (an absolute path replaces it), plus the query parameters
     * of methods that send them in the URL (or of a POST or PUT that has a body).
     */
    private String buildUrl() {
        String path = httpRequestParameter.getPath();
        String url;
        // A path with its own http or https scheme ignores the base URL.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            url = path;
        } else if (path.isEmpty()) {
            // An empty path yields the base URL unchanged.
            url = baseUrl;
        } else if (baseUrl.endsWith("/") && path.startsWith("/")) {
            url = baseUrl + path.substring(1);
        } else if (baseUrl.endsWith("/") || path.startsWith("/") || baseUrl.isEmpty()) {
            // One side already has the slash, or there's no base, so the two are joined as they
            // are: "" and "v1" give "v1".
            url = baseUrl + path;
        } else {
            url = baseUrl + "/" + path;
        }
        String method = httpRequestParameter.getMethod();
        Map<String, String> params = httpRequestParameter.getParams();
        // A non-null body also puts the params into the query for POST, PUT and PATCH; e.g. a PUT
        // with a body and params {id=7} gets "?id=7".
        boolean paramsInQuery = sendsParamsInQuery(method) || httpRequestParameter.getBody() != null;
        if (!paramsInQuery || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // Continues with & when the URL already has a query, e.g. from an absolute path ending in
        // "?a=1".
        char separator = url.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value skips the whole pair, key included; the separator only changes once a
            // pair has been appended.
            if (param.getValue() == null) {
                continue;
            }
            builder.append(separator).append(encode(param.getKey())).append('=').append(encode(param.getValue()));
            separator = '&';
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            // URLEncoder uses form encoding, where a space becomes "+"; replacing that gives "%20"
            // instead, while a literal "+" was already encoded as "%2B" and stays so: "a b+c"
            // becomes "a%20b%2Bc".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // The JVM is required to support UTF-8, so this isn't expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Collects the parts of an HTTP operation; {@link #httpResponseMapper} sets the value type.
     */
    public static final class Builder<T> {
        /**
         * Empty means no base URL; setting null here also ends up empty, through the constructor.
         */
        private String baseUrl = "";
        @Nullable
        private SCRATCHNetworkQueue networkQueue;
        @Nullable
        private SCRATCHOperationQueue operationQueue;
        @Nullable
        private SCRATCHDispatchQueue dispatchQueue;
        @Nullable
        private SCRATCHHttpRequestFactory httpRequestFactory;
        @Nullable
        private SCRATCHHttpHeaderProvider httpHeaderProvider;
        @Nullable
        private SCRATCHHttpRequestParameter httpRequestParameter;
        @Nullable
        private SCRATCHHttpResponseMapper<?> httpResponseMapper;
        @Nullable
        private SCRATCHHttpErrorMappingStrategy errorMappingStrategy;
        private CachePolicy cachePolicy = DEFAULT_CACHE_POLICY;
        @Nullable
        private Integer timeoutInSeconds;

        Builder() {
        }

        public Builder<T> baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder<T> networkQueue(@Nullable SCRATCHNetworkQueue networkQueue) {
            this.networkQueue = networkQueue;
            return this;
        }

        public Builder<T> operationQueue(@Nullable SCRATCHOperationQueue operationQueue) {
            this.operationQueue = operationQueue;
            return this;
        }

        public Builder<T> dispatchQueue(@Nullable SCRATCHDispatchQueue dispatchQueue) {
            this.dispatchQueue = dispatchQueue;
            return this;
        }

        public Builder<T> httpRequestFactory(SCRATCHHttpRequestFactory httpRequestFactory) {
            this.httpRequestFactory = httpRequestFactory;
            return this;
        }

        public Builder<T> httpHeaderProvider(@Nullable SCRATCHHttpHeaderProvider httpHeaderProvider) {
            this.httpHeaderProvider = httpHeaderProvider;
            return this;
        }

        public Builder<T> httpRequestParameter(SCRATCHHttpRequestParameter httpRequestParameter) {
            this.httpRequestParameter = httpRequestParameter;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <R extends T> Builder<R> httpResponseMapper(SCRATCHHttpResponseMapper<R> httpResponseMapper) {
            this.httpResponseMapper = httpResponseMapper;
            return (Builder<R>) this;
        }

        public Builder<T> optionalErrorMappingStrategy(@Nullable SCRATCHHttpErrorMappingStrategy errorMappingStrategy) {
            this.errorMappingStrategy = errorMappingStrategy;
            return this;
        }

        public Builder<T> httpCachePolicy(CachePolicy cachePolicy) {
            // A null policy here is replaced by DEFAULT_CACHE_POLICY in the constructor.
            this.cachePolicy = cachePolicy;
            return this;
        }

        public Builder<T> optionalHttpTimeoutInSeconds(@Nullable Integer timeoutInSeconds) {
            this.timeoutInSeconds = timeoutInSeconds;
            return this;
        }

        @SuppressWarnings("unchecked")
        public SCRATCHHttpOperation<T> build() {
            // Only these two parts are required; every other one has a default or may stay null.
            if (httpRequestFactory == null || httpRequestParameter == null) {
                throw new IllegalStateException("An HTTP operation needs a request factory and a request parameter");
            }
            // Always passes false for streamResponseBody, so builder-made operations read the body
            // into memory first.
            return new SCRATCHHttpOperation<>(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory,
                    httpHeaderProvider, httpRequestParameter, (SCRATCHHttpResponseMapper<T>) httpResponseMapper,
                    errorMappingStrategy, timeoutInSeconds, cachePolicy, false);
        }
    }
}
