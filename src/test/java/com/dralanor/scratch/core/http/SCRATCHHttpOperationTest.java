/*
 * Drives one SCRATCHHttpOperation end to end against a JDK HttpServer bound to loopback, so a real
 * OkHttp request goes out and the handler's view of it comes back. Before each test, startServer
 * registers two handlers. The /public_api/latest_revision handler records the raw query and the
 * Authorization header into shared AtomicReferences, which the assertions read afterwards. Each
 * test goes through run(), which assembles the operation with the same builder steps the services
 * use, subscribes to its finish event, starts it and returns the result that event delivered.
 * stopServer shuts the server down after each test, so every test gets a fresh port.
 */
package com.dralanor.scratch.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralanor.circumflex.accent.AccentRevisionMapper;
import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.android.SCRATCHConfiguratorAndroid;
import com.dralanor.scratch.core.credential.SCRATCHSyncHeaderProvider;
import com.dralanor.scratch.core.http.ok.OkHttpRequestFactory;
import com.dralanor.scratch.core.operation.SCRATCHHttpOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

/**
 * One HTTP operation built as the generated services build it, against a server on loopback.
 */
public class SCRATCHHttpOperationTest {

    private HttpServer server;
    private String baseUrl;
    /**
     * The handler writes these on the server's thread and the test reads them on its own thread,
     * hence AtomicReference. Each holds the last request seen and stays null if the handler never
     * ran.
     */
    private final AtomicReference<String> receivedQuery = new AtomicReference<>();
    private final AtomicReference<String> receivedAuthorization = new AtomicReference<>();

    @Before
    public void startServer() throws IOException {
        // Runs before every test, so the static configuration is installed again each time.
        SCRATCHConfiguration.configure(new SCRATCHConfiguratorAndroid());
        // Port 0 lets the system pick a free port, so tests never clash over a fixed one. The
        // chosen port is read back when baseUrl is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/public_api/latest_revision", exchange -> {
            receivedQuery.set(exchange.getRequestURI().getRawQuery());
            receivedAuthorization.set(exchange.getRequestHeaders().getFirst("Authorization"));
            // The body carries a JSON null for "bye", which the success test expects to reach the
            // mapped map as a null value rather than as a missing key.
            respond(exchange, 200, "{\"hello\":\"bonjour\",\"bye\":null}");
        });
        server.createContext("/missing", exchange -> respond(exchange, 404, "{\"error\":\"not here\"}"));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The declared length must be the byte count, not the string length: "é" is one char but two
     * UTF-8 bytes. sendResponseHeaders has to come before the body is written, and closing the
     * stream finishes the exchange.
     */
    private static void respond(com.sun.net.httpserver.HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }

    private SCRATCHOperationResult<Map<String, String>> run(String path, Map<String, String> params, Map<String, String> headers) {
        return run(path, params, headers, new AccentRevisionMapper());
    }

    /**
     * The mapper fixes the result type T; the overload above pins it to the string map that
     * AccentRevisionMapper yields. The cache is bypassed so every call reaches the server, and the
     * 5-second timeout bounds a test whose server stops answering.
     */
    private <T> SCRATCHOperationResult<T> run(String path, Map<String, String> params, Map<String, String> headers, SCRATCHHttpResponseMapper<T> mapper) {
        SCRATCHOperation<T> operation = SCRATCHHttpOperation.<T>builder()
                .baseUrl(baseUrl)
                .httpRequestFactory(new OkHttpRequestFactory.Builder().client(new OkHttpClient()).build())
                .httpHeaderProvider(new SCRATCHSyncHeaderProvider())
                .httpRequestParameter(new GetRequest(path, params, headers))
                .httpResponseMapper(mapper)
                .httpCachePolicy(SCRATCHAbstractHttpOperation.CachePolicy.RELOAD_IGNORING_CACHE_DATA)
                .optionalHttpTimeoutInSeconds(5)
                .build();
        AtomicReference<SCRATCHOperationResult<T>> result = new AtomicReference<>();
        operation.didFinishEvent().subscribe((token, value) -> result.set(value));
        operation.start();
        // Read straight after start(). This is null unless the finish event fired before start()
        // returned, so the tests depend on the operation completing synchronously in this setup.
        return result.get();
    }

    @Test
    public void successResponseIsMappedWithParamsAndHeadersSent() {
        SCRATCHOperationResult<Map<String, String>> result = run("/public_api/latest_revision",
                Collections.singletonMap("language", "fr CA"), Collections.singletonMap("Authorization", "key"));

        assertTrue(result.isSuccess());
        Map<String, String> expected = new HashMap<>();
        expected.put("hello", "bonjour");
        expected.put("bye", null);
        assertEquals(expected, result.getSuccessValue());
        // getRawQuery shows the query as it was sent. The space in "fr CA" travels as %20, not +,
        // so language=fr CA arrives as language=fr%20CA.
        assertEquals("language=fr%20CA", receivedQuery.get());
        assertEquals("key", receivedAuthorization.get());
    }

    @Test
    public void requestWhoseAnswerNobodyReads_isSentAndSucceeds() {
        // A null mapper with T = Void: the request still goes out, as the recorded query shows,
        // and the operation succeeds with nothing to map.
        SCRATCHOperationResult<Void> result = run("/public_api/latest_revision",
                Collections.singletonMap("language", "fr"), Collections.<String, String>emptyMap(), null);

        assertTrue(result.isSuccess());
        assertEquals("language=fr", receivedQuery.get());
    }

    @Test
    public void errorStatusIsMappedToAnOperationError() {
        // The 404 status must end up as the code of the single error in the result, not as a
        // success value.
        SCRATCHOperationResult<Map<String, String>> result = run("missing", Collections.<String, String>emptyMap(), Collections.<String, String>emptyMap());

        assertFalse(result.isSuccess());
        assertEquals(1, result.getErrors().size());
        assertEquals(404, result.getErrors().get(0).getCode());
    }

    /**
     * The request parameter the service layer would build: a GET to a path.
     */
    private static final class GetRequest implements SCRATCHHttpRequestParameter {
        private final String path;
        private final Map<String, String> params;
        private final Map<String, String> headers;

        GetRequest(String path, Map<String, String> params, Map<String, String> headers) {
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public Map<String, String> getHeaders() {
            // Returned as given, so the Authorization entry passed to run() becomes a real request
            // header.
            return headers;
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public SCRATCHHttpRequestBody getBody() {
            return null;
        }
    }
}
