package com.evsanor.pressreader.android.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.events.AuthorizedServiceNotValidEvent;
import com.evsanor.pressreader.android.core.events.UnauthorizedServiceNotValidEvent;
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.xml.XmlNode;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The DQ request envelope as HttpRequestHelper sends it to a service's own server (a local one
 * here), and how the answer's error codes come back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DqEnvelopeTest {

    private HttpServer server;
    private volatile String lastRequest;
    private volatile String nextAnswer;

    @Before
    public void setUp() throws Exception {
        ServiceLocator.initInstance(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                lastRequest = body.toString(StandardCharsets.UTF_8.name());
            }
            byte[] answer = nextAnswer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Service service(Service.ActivationTypes type) {
        Service service = new Service();
        service.setName("Local");
        service.setActivationNumber("ACT-1");
        service.setUserName("reader");
        service.setActivationType(type);
        service.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/dq");
        return service;
    }

    private static String answer(String body) {
        return "<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'><response id='0'>" + body + "</response></nd>";
    }

    @Test
    public void requestIsWrappedAndAnswerParsed() throws Exception {
        nextAnswer = answer("<subscriptions count='2'/>");
        HttpRequestHelper helper = new HttpRequestHelper("get-subscriptions", false, true);
        helper.setRequestBody("<filter>all</filter>");
        helper.sendRequest(service(Service.ActivationTypes.RegisteredUser));

        XmlNode sent = new XmlNode();
        sent.parse(lastRequest);
        assertEquals("nd", sent.getName());
        assertTrue(sent.hasChild("client-info"));
        XmlNode request = sent.getChild("request");
        assertEquals("get-subscriptions", request.getAttribute("type"));
        assertEquals("ACT-1", request.getChild("authentication").getChild("activation-number").getValue());
        assertEquals("all", request.getChild("filter").getValue());

        assertEquals("2", helper.getResponseNode().getChild("subscriptions").getAttribute("count"));
    }

    @Test
    public void errorCodesReachTheCaller() throws Exception {
        Service registered = service(Service.ActivationTypes.RegisteredUser);
        Service device = service(Service.ActivationTypes.DeviceAccount);

        for (int code : new int[]{201, 202}) {
            nextAnswer = answer("<error-code>" + code + "</error-code><error-message>limit</error-message>");
            try {
                new HttpRequestHelper("register-device", false, true).sendRequest(device);
                fail("device limit " + code + " must throw");
            } catch (DeviceLimitException e) {
                assertEquals(code, e.getResponseErrorCode());
            }
        }

        List<Object> events = new ArrayList<>();
        Disposable authorized = RxBus.getDefault().observerFor(AuthorizedServiceNotValidEvent.class).subscribe(events::add);
        Disposable unauthorized = RxBus.getDefault().observerFor(UnauthorizedServiceNotValidEvent.class).subscribe(events::add);
        try {
            for (int code : new int[]{203, 204, 206}) {
                nextAnswer = answer("<error-code>" + code + "</error-code>");
                new HttpRequestHelper("get-issues", false, true).sendRequest(registered);
            }
            nextAnswer = answer("<error-code>204</error-code>");
            new HttpRequestHelper("get-issues", false, true).sendRequest(device);
        } finally {
            authorized.dispose();
            unauthorized.dispose();
        }
        assertEquals(4, events.size());
        assertTrue(events.get(0) instanceof AuthorizedServiceNotValidEvent);
        assertTrue(events.get(2) instanceof AuthorizedServiceNotValidEvent);
        assertTrue(events.get(3) instanceof UnauthorizedServiceNotValidEvent);

        nextAnswer = answer("<error-code>500</error-code><error-message>broken</error-message>");
        try {
            new HttpRequestHelper("get-issues", false, true).sendRequest(registered);
            fail("other codes must throw");
        } catch (ResponseException e) {
            assertEquals(500, e.getResponseErrorCode());
        }
    }
}
