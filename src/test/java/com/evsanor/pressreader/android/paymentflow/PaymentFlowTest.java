/*
 * Exercises the payment flow of an issue sold apart, against the server that ReaderSdk.Job exposes
 * through its server field. order requests the issue through IssueService; paymentScreen builds
 * the landing controller, injects it through the Dagger component and initialises its view model
 * until loading ends; restore observes the recovery state and starts a recovery. Tests change the
 * server's answer by setting a device's paid flag, and the billing store is cleared after each
 * test so a purchase added in one does not reach another.
 */
package com.evsanor.pressreader.android.paymentflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInBillingStore;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.ActionState;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.Success;
import com.evsanor.pressreader.android.core.net.IssueService;
import com.evsanor.pressreader.android.core.net.SubscriptionService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.paymentflow.di.DaggerPaymentFlowComponent;
import com.evsanor.pressreader.android.paymentflow.viewcontroller.PremiumLandingViewController;
import com.evsanor.sdk.ReaderSdk;
import com.evtevia.editions.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The payment flow of an issue sold apart, against the SDK's stand-in: the order is answered
 * unpaid, and a purchase the store holds is not taken as paid; only a test's own call marks the
 * account paid, and then the same restore orders the issue. A purchase confirmed on the SDK's
 * confirmation screen is declined and orders nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.JdkSaxXml.class, ReaderSdk.PlayServices.class})
public class PaymentFlowTest extends ReaderSdk.Job {
    @After
    public void clearStore() {
        StandInBillingStore.clear();
    }

    private static Service primary() {
        return ServiceLocator.getInstance().getServiceManager().getPrimaryService();
    }

    /** The Evening Courier of 12 December 2026, sold apart. */
    private static GetIssuesResponse order(Service service) throws Exception {
        // GregorianCalendar takes a zero-based month, so 11 is the twelfth month.
        return IssueService.requestIssue("1001", new GregorianCalendar(2026, 11, 12).getTime(), false, service, null, false);
    }

    /** The payment screen's view model, loaded for the order as the payment flow opens it. */
    private static PaymentViewModel paymentScreen(GetIssuesResponse response) throws Exception {
        // The bundle carries the order under the key the flow reads, and a false confirmation
        // flag, as the landing screen is opened with.
        Bundle args = new Bundle();
        args.putParcelable("get_issues_result", response);
        args.putBoolean(PaymentViewModel.PremiumConfirmationKey, false);
        PremiumLandingViewController screen = new PremiumLandingViewController(args);
        DaggerPaymentFlowComponent.builder().serviceModule(ServiceLocator.getInstance().getServiceModule()).build().inject(screen);
        PaymentViewModel viewModel = screen.getViewModel();
        viewModel.init(args, true, true, false, true);
        // The view model is handed back only once loading has ended, so a restore starts from its
        // loaded state.
        assertTrue(ReaderSdk.idleUntil(() -> !viewModel.isLoadingInProgress().getValue()));
        return viewModel;
    }

    private static ActionState restore(PaymentViewModel viewModel) throws Exception {
        List<ActionState> states = new ArrayList<>();
        // observeForever first delivers any value the LiveData already holds, so the wait below
        // looks at the last state, not the first.
        viewModel.getIapPurchasesRecoveryState().observeForever(states::add);
        viewModel.recoverIapPurchases();
        // The result of the wait is ignored; if no Success came, the last state seen is returned,
        // and an empty list makes states.get(-1) throw.
        ReaderSdk.idleUntil(() -> !states.isEmpty() && states.get(states.size() - 1) instanceof Success);
        return states.get(states.size() - 1);
    }

    @Test
    public void anIssueSoldApartIsAnsweredUnpaidAndTheStoresPurchaseIsNotTaken() throws Exception {
        Service service = primary();
        GetIssuesResponse response = order(service);
        // The server's result description shows the issue must be bought before it can be read.
        assertEquals("IssueBuyingRequired", response.getResponseInfo().get("result-description"));
        PaymentViewModel viewModel = paymentScreen(response);

        // A purchase with its signature is put in the store before the restore, so recovery has
        // something it could take.
        StandInBillingStore.addPurchase(BillingClient.ProductType.INAPP,
                new Purchase("{\"orderId\":\"GPA.1001\",\"productId\":\"courier.issue\",\"purchaseToken\":\"token-1001\",\"purchaseTime\":1}", "signature"));
        // The restore ends in Success with NothingToRestore: the purchase the store holds does not
        // pay for the issue.
        assertEquals(new Success<>(PaymentActionRequest.NothingToRestore.INSTANCE), restore(viewModel));
        // The declined order is recorded as the latest one failing, and ordering again is still
        // answered the same way.
        assertTrue("the order is declined", SubscriptionService.getIsLatestOrderFailed(service).blockingGet());
        assertEquals("IssueBuyingRequired", order(service).getResponseInfo().get("result-description"));

        // Only after the device is marked paid does a new order, screen and restore give
        // DownloadAvailableNewspaper, and the failed flag clears.
        server.device(service.getActivationNumber()).paid = true;
        ActionState restored = restore(paymentScreen(order(service)));
        // The cast throws if the last state is not a Success; its text is the message when the
        // data has another type.
        assertTrue(restored.toString(), ((Success<?>) restored).getData() instanceof PaymentActionRequest.DownloadAvailableNewspaper);
        assertFalse(SubscriptionService.getIsLatestOrderFailed(service).blockingGet());
    }

    @Test
    public void aConfirmedPurchaseOfAnUnpaidIssueShowsTheRefusalAndOrdersNothing() throws Exception {
        // A device of its own: the other tests leave theirs paid, its latest order declined.
        ServiceLocator.getInstance().getDeviceAuthorizationManager().deauthorize(primary());
        ReaderSdk.activated();
        Activity order = ReaderSdk.execute("open", "cid", "1001", "date", "2026-12-12");
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(order).contains("Menu issue read")));
        order.findViewById(R.id.order_btn_ok).performClick();
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(order).contains("2.99")));
        assertTrue(ReaderSdk.tap(order, "2.99"));
        // Tapping the price without an account leads to sign-in first; after signing in, the same
        // price is tapped again.
        assertTrue("buying needs an account", ReaderSdk.idleUntil(() -> ReaderSdk.texts(order).contains("Sign in")));
        assertTrue(ReaderSdk.tap(order, "Sign in"));
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.front(order).findViewById(R.id.authorization_btn_authorize) != null));
        ReaderSdk.signIn(order, "marie.tremblay@example.com", "Neige-2026");
        assertTrue(ReaderSdk.idleUntil(() -> primary() != null && primary().isRegisteredUser()));
        ReaderSdk.settle();
        assertTrue(ReaderSdk.tap(order, "2.99"));
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(order).contains("Confirmation")));

        ReaderSdk.front(order).findViewById(R.id.payment_billing_info).performClick();
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.front(order).findViewById(R.id.billing_info_process_button) != null));
        // The two arrays pair by index, so they must keep the same length and order; each value
        // goes into its field's inner text_content view.
        String[] card = {"Marie Tremblay", "4111111111111111", "123", "1 rue Principale", "Montréal", "QC", "H2X 1Y4"};
        int[] fields = {R.id.payment_credit_card_holder, R.id.payment_credit_card_number, R.id.payment_credit_cvv,
                R.id.payment_credit_card_street, R.id.payment_credit_card_city, R.id.payment_credit_card_state, R.id.payment_credit_card_zip};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) ReaderSdk.front(order).findViewById(fields[i]).findViewById(R.id.text_content)).setText(card[i]);
        }
        ReaderSdk.front(order).findViewById(R.id.billing_info_process_button).performClick();
        // Taken, the billing details bind the confirmation's Confirm.
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(order).contains("CONFIRM")));
        assertTrue(ReaderSdk.tap(order, "CONFIRM"));
        // After Confirm, the refusal must show and the server must hold no order for the device.
        assertTrue("the refusal shows", ReaderSdk.idleUntil(() -> ReaderSdk.texts(order).contains("The payment was declined")));
        assertTrue(server.device(primary().getActivationNumber()).orders.isEmpty());
    }

    @Test
    public void aSubscriptionChangeWaitingForItsCardCheckEndsDeclined() throws Exception {
        Service service = primary();
        Activity screen = ReaderSdk.execute("publications");
        List<Throwable> ended = new ArrayList<>();
        // A completion adds null and an error adds its throwable, so ended.get(0).getMessage()
        // needs the error path; a completion would throw there.
        SubscriptionService.changeSubscription(screen, service, "premium", null).subscribe(() -> ended.add(null), ended::add);
        assertTrue("the card check ends", ReaderSdk.idleUntil(() -> !ended.isEmpty()));
        assertEquals("Unable to change subscription", ended.get(0).getMessage());
        // Besides the error, the change leaves the latest order flagged as failed.
        assertTrue(SubscriptionService.getIsLatestOrderFailed(service).blockingGet());
    }
}
