/*
 * Runs RestorePurchasesOperation over BillingServiceImpl, with StandInBillingStore holding the
 * store's purchases. A single ManualQueue is passed for both queue arguments, so no work runs
 * until runAll. The test adds one subscription purchase and listens for the result before
 * starting. It then drains the queue and converts the first returned purchase with InAppHelper,
 * expecting its product id and its order id as the receipt.
 */
package com.quatador.android.purchase;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInBillingStore;
import com.dralanor.scratch.core.connectivity.ConnectivityServiceImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.FakeTimerFactory;
import com.dralanor.scratch.core.operation.ManualQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.evtevia.kit.purchase.InAppPurchaseReceipt;
import com.evtevia.kit.service.StringServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Restoring purchases (the settings' and sign-in dialog's button, through InAppStoreServiceImpl):
 * each purchase the store holds comes back, and becomes a receipt of its product and order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RestorePurchasesTest {
    @After
    public void emptyTheStore() {
        // The store's purchases are static, so they are cleared after each test to keep them from
        // reaching the next one.
        StandInBillingStore.clear();
    }

    @Test
    public void restoreGivesTheStoresPurchasesAsReceipts() throws Exception {
        // The purchase is filed under SUBS with an empty signature. The operation is expected to
        // return it among the store's purchases.
        StandInBillingStore.addPurchase(BillingClient.ProductType.SUBS, new Purchase("{\"productId\":\"subscription.saturday_only\","
                + "\"orderId\":\"order-1\",\"purchaseToken\":\"token-1\",\"purchaseTime\":1700000000000,\"purchaseState\":1}", ""));
        Context context = RuntimeEnvironment.getApplication();
        // With the same queue for both roles, the order of work is decided only by runAll below.
        ManualQueue queue = new ManualQueue();
        // Only the operation's error answers read strings.
        RestorePurchasesOperation operation = new RestorePurchasesOperation(new BillingServiceImpl(context, new FakeTimerFactory(),
                new ConnectivityServiceImpl(context)), new StringServiceImpl(null), queue, queue);
        List<SCRATCHOperationResult<List<? extends Purchase>>> results = new ArrayList<>();
        // Subscribing before start() ensures the finish event is caught once the queue runs.
        operation.didFinishEvent().subscribe(new SCRATCHSubscriptionManager(), results::add);
        operation.start();
        // Draining the queue on the test thread lets the operation finish before the assertions
        // read results.
        queue.runAll();

        // The receipt's receipt() is expected to carry the purchase's orderId, not its
        // purchaseToken. The second argument is null here.
        InAppPurchaseReceipt receipt = InAppHelper.Companion.createInAppPurchaseReceipt(results.get(0).getSuccessValue().get(0), null);
        assertEquals("subscription.saturday_only", receipt.productId());
        assertEquals("order-1", receipt.receipt());
    }
}
