/*
 * Sends one request per execute call through an OkHttp client and passes the response to the
 * caller's handler, closing the response as soon as the handler returns. execute copies the
 * headers, cache policy and compression flag onto an OkHttp request. requestBody picks the body:
 * first the caller's text (encoded and optionally gzipped), then form parameters, then an empty
 * body for methods that need one. The response is wrapped in OkHttpResponse, which either reads
 * the whole body up front or leaves it streaming when the request asks for a streamed body.
 * Instances come only from the Builder, which falls back to a default OkHttpClient.
 */
package com.dralanor.scratch.core.http.ok;

import com.dralanor.scratch.core.http.SCRATCHAbstractHttpOperation;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.minimal.MinimalJsonRootNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * Sends the requests with an OkHttp client.
 */
public class OkHttpRequestFactory implements SCRATCHHttpRequestFactory {

    private final OkHttpClient client;

    private OkHttpRequestFactory(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public <R> R execute(SCRATCHHttpRequestFactory.Request request, ResponseHandler<R> handler) throws IOException {
        // A timeout derives a new client with newBuilder, so the call timeout applies to this call
        // only and the shared client keeps its settings. Without a timeout, the shared client is
        // used as it is.
        OkHttpClient callClient = client;
        if (request.timeoutInSeconds != null) {
            callClient = client.newBuilder().callTimeout(request.timeoutInSeconds, TimeUnit.SECONDS).build();
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url);
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            // Entries with a null name or value are dropped. header replaces any earlier value for
            // the same name.
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // Only RELOAD_IGNORING_CACHE_DATA changes the request: FORCE_NETWORK makes OkHttp skip its
        // cache for this call.
        if (request.cachePolicy == SCRATCHAbstractHttpOperation.CachePolicy.RELOAD_IGNORING_CACHE_DATA) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        // This is set after the caller's headers, so it wins over a caller value; the gzip step
        // for the body itself is in requestBody, under the same shouldCompressBody check.
        if (request.body != null && request.body.shouldCompressBody()) {
            builder.header("Content-Encoding", "gzip");
        }
        builder.method(request.method, requestBody(request));

        // The response is closed when the handler returns, so a streamed body must be read inside
        // the handler. A buffered body was already read in the OkHttpResponse constructor, because
        // the buffer flag is the inverse of streamResponseBody.
        try (Response response = callClient.newCall(builder.build()).execute()) {
            return handler.handleResponse(new OkHttpResponse(response, !request.streamResponseBody));
        }
    }

    /**
     * Chooses the body in priority order: body text for any method, then form parameters for POST,
     * PUT and PATCH only, then an empty body for those three and null for the rest. For example, a
     * GET with form parameters and no body text gets null, so the parameters are not sent.
     */
    @Nullable
    private static RequestBody requestBody(SCRATCHHttpRequestFactory.Request request) throws IOException {
        String method = request.method;
        boolean requiresBody = "POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method);
        SCRATCHHttpRequestBody body = request.body;
        if (body != null && body.getRequestBody() != null) {
            // MediaType.parse gives null for a content type it cannot read; the body then has no
            // content type and is encoded in UTF-8.
            final MediaType mediaType = MediaType.parse(body.getRequestContentType());
            // The charset parameter decides the encoding. For example, "text/plain;
            // charset=ISO-8859-1" encodes in Latin-1, and no parameter means UTF-8.
            byte[] bytes = body.getRequestBody().getBytes(mediaType != null && mediaType.charset() != null ? mediaType.charset() : StandardCharsets.UTF_8);
            if (body.shouldCompressBody()) {
                bytes = gzip(bytes);
            }
            // Here OkHttp knows the byte count and sends a Content-Length. The anonymous body
            // below reports -1 (unknown length), so OkHttp sends it chunked.
            if (body.shouldDeduceBodyLength()) {
                return RequestBody.create(bytes, mediaType);
            }
            final byte[] content = bytes;
            return new RequestBody() {
                @Nullable
                @Override
                public MediaType contentType() {
                    return mediaType;
                }

                @Override
                public long contentLength() {
                    return -1;
                }

                @Override
                public void writeTo(@Nonnull BufferedSink sink) throws IOException {
                    sink.write(content);
                }
            };
        }
        if (requiresBody && !request.formParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : request.formParams.entrySet()) {
                // Null values are skipped; a key with no value does not appear in the form.
                if (param.getValue() != null) {
                    form.add(param.getKey(), param.getValue());
                }
            }
            return form.build();
        }
        // A zero-length array with no media type gives POST, PUT and PATCH an empty body.
        return requiresBody ? RequestBody.create(new byte[0], null) : null;
    }

    /**
     * Closing the GZIPOutputStream at the end of the try writes the gzip trailer, so toByteArray
     * must run after the block or the data would be cut short.
     */
    private static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(output)) {
            gzip.write(bytes);
        }
        return output.toByteArray();
    }

    public static class Builder {
        @Nullable
        private OkHttpClient client;

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public OkHttpRequestFactory build() {
            // With no client set (or a null one), a new OkHttpClient with default settings is
            // used.
            return new OkHttpRequestFactory(client != null ? client : new OkHttpClient());
        }
    }

    /**
     * A response of OkHttp; a buffered one can read its body any number of times.
     */
    private static final class OkHttpResponse implements SCRATCHHttpResponse {
        private final Response response;
        @Nullable
        private final ResponseBody responseBody;
        /**
         * Holds the whole body once it has been read; null means the body is still unread in
         * responseBody.
         */
        @Nullable
        private byte[] bufferedBody;
        @Nullable
        private String bodyText;

        /**
         * With buffer set, the body is read completely here, while the response is still open; a
         * missing body becomes an empty array.
         */
        OkHttpResponse(Response response, boolean buffer) throws IOException {
            this.response = response;
            this.responseBody = response.body();
            if (buffer) {
                bufferedBody = responseBody == null ? new byte[0] : responseBody.bytes();
            }
        }

        @Override
        public int getStatusCode() {
            return response.code();
        }

        @Nonnull
        @Override
        public Map<String, String> getHeaders() {
            // One value per name; response.header returns the last value of a repeated header.
            Map<String, String> headers = new HashMap<>();
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            return headers;
        }

        @Nullable
        @Override
        public String getHeader(String name) {
            return response.header(name);
        }

        @Nonnull
        @Override
        public String getBody() {
            // Decodes once and caches the text. Reading goes through bytes(), which buffers the
            // body, so a later getBodyData reads from memory. The IOException is rethrown
            // unchecked because the interface method declares none.
            if (bodyText == null) {
                try {
                    bodyText = new String(bytes(), charset());
                } catch (IOException e) {
                    throw new IllegalStateException("Unable to read the response body", e);
                }
            }
            return bodyText;
        }

        @Nonnull
        @Override
        public InputStream getBodyData() {
            // A buffered body gives a fresh stream from the start on every call. Otherwise this is
            // the live stream, which can be read only once and only before the response is closed.
            if (bufferedBody != null) {
                return new ByteArrayInputStream(bufferedBody);
            }
            return responseBody == null ? new ByteArrayInputStream(new byte[0]) : responseBody.byteStream();
        }

        @Nonnull
        @Override
        public SCRATCHJsonRootNode getJsonBody() {
            // Parses the text again on each call; malformed JSON throws the
            // IllegalArgumentException of MinimalJsonRootNode.
            return new MinimalJsonRootNode(getBody());
        }

        private byte[] bytes() throws IOException {
            if (bufferedBody == null) {
                bufferedBody = responseBody == null ? new byte[0] : responseBody.bytes();
            }
            return bufferedBody;
        }

        private Charset charset() {
            // The charset parameter of the response Content-Type, or UTF-8 when there is no body,
            // no content type or no parameter.
            MediaType contentType = responseBody == null ? null : responseBody.contentType();
            Charset charset = contentType == null ? null : contentType.charset();
            return charset == null ? StandardCharsets.UTF_8 : charset;
        }
    }
}
