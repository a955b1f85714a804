package com.evsanor.pressreader.android.paymentflow.confirm3ds.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.evsanor.pressreader.android.core.Resource;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.Confirm3DSService;
import com.evsanor.pressreader.android.core.net.PRRequestCache;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The 3DS step of the payment flow: the view model polls the order's status on the service's
 * server (a local one) until it is no longer pending, and publishes approval or refusal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Confirm3DSViewModelTest {
    private HttpServer server;
    private final ConcurrentLinkedQueue<String> statuses = new ConcurrentLinkedQueue<>();
    private final List<String> polled = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        ServiceLocator.initInstance(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            int code;
            if (path.contains("/v1/purchase/pending-order/") || path.contains("/v1/accounts/current/creditcard/updates/")) {
                polled.add(path);
                body = ("{\"status\":\"" + statuses.poll() + "\"}").getBytes(StandardCharsets.UTF_8);
                code = 200;
            } else {
                body = "{}".getBytes(StandardCharsets.UTF_8);
                code = 404;
            }
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();

        Service service = new Service();
        service.setId(4);
        service.setName("Local");
        service.setActivationNumber("ACT-4");
        service.setActivationType(Service.ActivationTypes.RegisteredUser);
        service.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/dq");
        service.setOnlineViewUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        PRRequestCache.CACHE.add("ACT-4", System.currentTimeMillis() + 60_000, "token-4");
        ServiceLocator.getInstance().getServiceManager().put(service);
    }

    @After
    public void tearDown() {
        ServiceLocator.getInstance().getServiceManager().remove("Local", false);
        server.stop(0);
        PRRequestCache.clearCache();
    }

    private Resource<Boolean> confirm(String orderId, boolean isPurchase, String... answers) throws InterruptedException {
        statuses.addAll(Arrays.asList(answers));
        Confirm3DSViewModel viewModel = new Confirm3DSViewModel(new Confirm3DSService());
        Bundle args = new Bundle();
        args.putString(Confirm3DSViewModel.SERVICE_NAME_KEY, "Local");
        args.putString(Confirm3DSViewModel.ORDER_ID_KEY, orderId);
        args.putBoolean(Confirm3DSViewModel.IS_PURCHASE_KEY, isPurchase);
        viewModel.init(args, 10, 1);
        for (int i = 0; i < 500 && viewModel.isProcessed().getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return viewModel.isProcessed().getValue();
    }

    @Test
    public void purchaseWaitsWhilePendingThenIsApproved() throws Exception {
        Resource<Boolean> result = confirm("o-1", true, "pending", "PENDING", "approved");

        assertEquals(new Resource.Loaded<>(true, false), result);
        assertEquals(Arrays.asList("/v1/purchase/pending-order/o-1/", "/v1/purchase/pending-order/o-1/",
                "/v1/purchase/pending-order/o-1/"), polled);
    }

    @Test
    public void declinedCardUpdateIsARefusalAndAnUnknownStatusAnError() throws Exception {
        assertEquals(new Resource.Loaded<>(false, false), confirm("c-2", false, "declined"));
        assertEquals(Collections.singletonList("/v1/accounts/current/creditcard/updates/c-2/"), polled);

        assertTrue(confirm("c-3", false, "lost") instanceof Resource.Error);
    }
}
