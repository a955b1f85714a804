package com.evsanor.pressreader.android.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The server decides trial eligibility; the answer is kept on the service, and a failed check is no trial. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrialEligibilityServiceTest {
    private HttpServer server;
    private volatile int status;
    private volatile String answer;
    private volatile String path;

    @Before
    public void setUp() throws Exception {
        ServiceLocator.initInstance(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        PRRequestCache.clearCache();
    }

    private Service signedInService() {
        Service service = new Service();
        service.setId(3);
        service.setActivationNumber("ACT-3");
        service.setOnlineViewUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The token a sign-in leaves in the cache.
        PRRequestCache.CACHE.add("ACT-3", System.currentTimeMillis() + 60_000, "token-3");
        return service;
    }

    @Test
    public void serverAnswerDecidesAndIsKeptOnTheService() {
        status = 200;
        answer = "{\"eligible\":true,\"promoCode\":\"TRIAL30\"}";
        Service service = signedInService();

        TrialEligibilityResponse response =
                new TrialEligibilityService(ServiceLocator.getInstance().getServiceManager()).eligible(service).blockingGet();

        assertEquals("/subscriptions/trial/eligibility/", path);
        assertTrue(response.isEligible());
        assertEquals("TRIAL30", response.promoCode);
        assertSame(response, service.getTrialEligibility());
    }

    @Test
    public void failedCheckIsNoTrial() {
        status = 500;
        answer = "{\"Message\":\"down\"}";
        Service service = signedInService();

        TrialEligibilityResponse response =
                new TrialEligibilityService(ServiceLocator.getInstance().getServiceManager()).eligible(service).blockingGet();

        assertFalse(response.isEligible());
        assertNull(service.getTrialEligibility());
    }
}
