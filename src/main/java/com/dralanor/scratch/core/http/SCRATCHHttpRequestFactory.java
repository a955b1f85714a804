package com.dralanor.scratch.core.http;

import java.io.IOException;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Sends HTTP requests, blocking the calling thread.
 */
public interface SCRATCHHttpRequestFactory {

    /**
     * Sends the request and hands the response to the handler before releasing it; returns what
     * the handler returns. Throws IOException when no response is received.
     */
    <R> R execute(Request request, ResponseHandler<R> handler) throws IOException;

    interface ResponseHandler<R> {
        R handleResponse(SCRATCHHttpResponse response) throws IOException;
    }

    /**
     * One request: method, full URL, headers, optional body or form parameters, cache policy and
     * timeout. With {@code streamResponseBody} the handler reads the body straight from the
     * connection (once); otherwise the body is read into memory first.
     */
    final class Request {
        public final String method;
        public final String url;
        public final Map<String, String> headers;
        @Nullable
        public final SCRATCHHttpRequestBody body;
        public final Map<String, String> formParams;
        public final SCRATCHAbstractHttpOperation.CachePolicy cachePolicy;
        @Nullable
        public final Integer timeoutInSeconds;
        public final boolean streamResponseBody;

        public Request(String method, String url, Map<String, String> headers, @Nullable SCRATCHHttpRequestBody body,
                       Map<String, String> formParams, SCRATCHAbstractHttpOperation.CachePolicy cachePolicy,
                       @Nullable Integer timeoutInSeconds, boolean streamResponseBody) {
            this.method = method;
            this.url = url;
            this.headers = headers;
            this.body = body;
            this.formParams = formParams;
            this.cachePolicy = cachePolicy;
            this.timeoutInSeconds = timeoutInSeconds;
            this.streamResponseBody = streamResponseBody;
        }
    }
}
