package com.evsanor.pressreader.android.banners;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.StandInBillingStore;
import com.evsanor.pressreader.android.R;
import com.evsanor.sdk.ReaderSdk;
import com.evtevia.editions.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The free trial, as the reader SDK offers it against its stand-in: ordering an issue sold apart
 * opens the payment options, whose premium subscription (the store's product that the server names)
 * offers its free trial to an account the server finds eligible. A trial needs an account; signed
 * in, its start is refused (with direct payments off, no subscription plan carries the trial) and
 * hands over to the payment confirmation, which waits for billing details: nothing is charged.
 */
@RunWith(RobolectricTestRunner.class)
// The SDK keeps its graph in statics, once per process: a sandbox of its own, as a new process would.
@Config(application = Application.class, instrumentedPackages = "com.evsanor.pressreader.android.banners.sandbox",
        shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.JdkSaxXml.class, ReaderSdk.PlayServices.class})
public class TrialTest extends ReaderSdk.Job {
    /** The trial offer's button. */
    private static final String TRY = "Premium confirmation continue";

    @After
    public void clearStore() {
        StandInBillingStore.clear();
    }

    @Test
    public void anEligibleAccountIsOfferedTheTrialWhoseStartIsRefused() throws Exception {
        StandInBillingStore.addProduct(new ProductDetails("{\"productId\":\"premium.monthly\",\"productType\":\"subs\",\"title\":\"Premium\","
                + "\"subscriptionOfferDetails\":[{\"offerToken\":\"premium-trial\",\"pricingPhases\":["
                + "{\"formattedPrice\":\"Free\",\"priceAmountMicros\":0,\"priceCurrencyCode\":\"CAD\",\"billingPeriod\":\"P1M\"},"
                + "{\"formattedPrice\":\"$29.99\",\"priceAmountMicros\":29990000,\"priceCurrencyCode\":\"CAD\",\"billingPeriod\":\"P1M\"}]}]}"));
        Activity order = ReaderSdk.execute("open", "cid", "1001", "date", "2026-12-12");
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(order).contains("Menu issue read")));
        order.findViewById(R.id.order_btn_ok).performClick();
        assertTrue("the payment options offer the trial", ReaderSdk.idleUntil(() -> ReaderSdk.texts(order).contains(TRY)));

        assertTrue(ReaderSdk.tap(order, TRY));
        assertTrue("a trial needs an account", ReaderSdk.idleUntil(() -> ReaderSdk.texts(order).contains("Registration agree text")));
        assertTrue(ReaderSdk.tap(order, "Sign in"));
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.front(order).findViewById(R.id.authorization_btn_authorize) != null));
        ReaderSdk.signIn(order, "marie.tremblay@example.com", "Neige-2026");
        assertTrue("signed in, the trial is still offered", ReaderSdk.idleUntil(() -> ReaderSdk.texts(order).contains(TRY)));

        assertTrue(ReaderSdk.tap(order, TRY));
        assertTrue("its start is refused", ReaderSdk.idleUntil(() -> ReaderSdk.texts(order).contains("Trial error eligibility")));
        assertTrue(ReaderSdk.tap(order, "Yes"));
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(order).contains("Enter billing info")));
    }
}
