/*
 * Drives the 3DS confirmation view model against a local HTTP server whose handler answers each
 * status poll with the next queued status and records the polled path. Each test goes through
 * confirm. It queues the answers, builds the view model with a bundle naming the service, the
 * order id and the purchase flag, and starts it. It then drains the main looper until isProcessed
 * holds a value. setUp registers the server's service with a cached token before any view model
 * exists. tearDown removes that service by the name Local and clears the token cache, so no test
 * inherits another's state.
 */
package com.evsanor.pressreader.android.paymentflow.confirm3ds.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.evsanor.pressreader.android.LocalServer;
import com.evsanor.pressreader.android.core.Resource;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.Confirm3DSService;
import com.evsanor.pressreader.android.core.net.PRRequestCache;
import com.evsanor.pressreader.android.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
    /**
     * Statuses handed out one per poll, in queue order; once the queue is empty poll() returns
     * null, and string concatenation puts the text null into the body.
     */
    private final ConcurrentLinkedQueue<String> statuses = new ConcurrentLinkedQueue<>();
    /**
     * Paths of the status polls in arrival order; the server handler writes it and the test reads
     * it, hence the synchronized list.
     */
    private final List<String> polled = Collections.synchronizedList(new ArrayList<>());

    @Rule
    public final LocalServer server = new LocalServer(exchange -> {
        String path = exchange.getRequestURI().getPath();
        // The purchase and card-update endpoints get the same answer shape; any other path gets a
        // 404, so a stray request never takes a queued status.
        if (path.contains("/v1/purchase/pending-order/") || path.contains("/v1/accounts/current/creditcard/updates/")) {
            polled.add(path);
            LocalServer.send(exchange, 200, "{\"status\":\"" + statuses.poll() + "\"}");
        } else {
            LocalServer.send(exchange, 404, "{}");
        }
    });

    @Before
    public void setUp() {
        Service service = server.service(4, "ACT-4");
        service.setOnlineViewUrl(server.url("/"));
        // The token is valid for a minute from now, under the same account key that server.service
        // was given.
        PRRequestCache.CACHE.add("ACT-4", System.currentTimeMillis() + 60_000, "token-4");
        ServiceLocator.getInstance().getServiceManager().put(service);
    }

    @After
    public void tearDown() {
        ServiceLocator.getInstance().getServiceManager().remove("Local", false);
        PRRequestCache.clearCache();
    }

    /**
     * The answers are queued before the view model exists, so its first poll already finds one.
     */
    private Resource<Boolean> confirm(String orderId, boolean isPurchase, String... answers) throws InterruptedException {
        statuses.addAll(Arrays.asList(answers));
        Confirm3DSViewModel viewModel = new Confirm3DSViewModel(new Confirm3DSService());
        Bundle args = new Bundle();
        args.putString(Confirm3DSViewModel.SERVICE_NAME_KEY, "Local");
        args.putString(Confirm3DSViewModel.ORDER_ID_KEY, orderId);
        args.putBoolean(Confirm3DSViewModel.IS_PURCHASE_KEY, isPurchase);
        viewModel.init(args, 10, 1);
        // Up to 500 rounds of a 10 ms sleep plus a main-looper drain, about five seconds in all;
        // it stops as soon as a value is set, and a view model that never finishes returns null.
        for (int i = 0; i < 500 && viewModel.isProcessed().getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return viewModel.isProcessed().getValue();
    }

    @Test
    public void purchaseWaitsWhilePendingThenIsApproved() throws Exception {
        Resource<Boolean> result = confirm("o-1", true, "pending", "PENDING", "approved");

        // Two pending answers in different case keep the polling going and the third approves, so
        // the result is Loaded(true, false) after exactly three polls of the purchase path.
        assertEquals(new Resource.Loaded<>(true, false), result);
        assertEquals(Arrays.asList("/v1/purchase/pending-order/o-1/", "/v1/purchase/pending-order/o-1/",
                "/v1/purchase/pending-order/o-1/"), polled);
    }

    @Test
    public void declinedCardUpdateIsARefusalAndAnUnknownStatusAnError() throws Exception {
        // With isPurchase false the card-update path is polled, and declined ends after one poll
        // as Loaded(false, false), a refusal rather than an error.
        assertEquals(new Resource.Loaded<>(false, false), confirm("c-2", false, "declined"));
        assertEquals(Collections.singletonList("/v1/accounts/current/creditcard/updates/c-2/"), polled);

        // An unrecognised status ends as an error resource; polled is not checked here and still
        // holds the earlier path.
        assertTrue(confirm("c-3", false, "lost") instanceof Resource.Error);
    }
}
