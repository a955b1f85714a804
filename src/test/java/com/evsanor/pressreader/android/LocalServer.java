package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * For the SDK's tests (a JUnit rule): starts the SDK's ServiceLocator and a server on the loopback
 * address for each test, and stops the server afterwards. The server answers every request with the
 * status and body last set (or through the test's own handler), and keeps the last path and body it got.
 */
public final class LocalServer extends ExternalResource {
    private final HttpHandler handler;
    private HttpServer server;
    private volatile int status;
    private volatile String body;
    private volatile String lastPath;
    private volatile String lastRequest;

    /** A server whose answer each test sets with {@link #answer}. */
    public LocalServer() {
        this.handler = this::reply;
    }

    /** A server that answers every request with this status and body. */
    public LocalServer(int status, String body) {
        this();
        answer(status, body);
    }

    /** A server that answers through the test's own handler. */
    public LocalServer(HttpHandler handler) {
        this.handler = handler;
    }

    @Override
    protected void before() throws IOException {
        ServiceLocator.initInstance(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.start();
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    public void answer(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public String lastPath() {
        return lastPath;
    }

    public String lastRequest() {
        return lastRequest;
    }

    /** This server's address with the given path. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** A registered user's service whose DQ server is this one. */
    public Service service(long id, String activationNumber) {
        Service service = new Service();
        service.setId(id);
        service.setName("Local");
        service.setActivationNumber(activationNumber);
        service.setActivationType(Service.ActivationTypes.RegisteredUser);
        service.setServerUrl(url("/dq"));
        return service;
    }

    private void reply(HttpExchange exchange) throws IOException {
        lastPath = exchange.getRequestURI().getPath();
        lastRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        send(exchange, status, body);
    }

    /** Sends this status and body as the answer. */
    public static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] answer = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
