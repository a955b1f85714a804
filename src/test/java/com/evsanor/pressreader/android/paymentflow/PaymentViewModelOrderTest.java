/*
 * Steps the payment view model by hand for a trial order: it builds an issue response by hand for
 * a service whose server is a LocalServer built with status 500 and body {}, injects the landing
 * controller through its component, and drives init, onTrialStarted and the order's completion.
 * Actions are gathered with observeForever and order events from the RxBus; the main looper is
 * idled after each step so posted work runs before the checks.
 */
package com.evsanor.pressreader.android.paymentflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.evsanor.pressreader.android.LocalServer;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.OrderHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.paymentflow.di.DaggerPaymentFlowComponent;
import com.evsanor.pressreader.android.paymentflow.viewcontroller.PremiumLandingViewController;
import com.evsanor.pressreader.android.rx.RxBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The payment flow from its start through the order to the result, on the view model the payment
 * screen gets from its component; the service's server is a local one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentViewModelOrderTest {
    /**
     * The server is built with status 500 and body {}, and the service's online view URL is
     * pointed at it.
     */
    @Rule
    public final LocalServer server = new LocalServer(500, "{}");

    /**
     * Robolectric's main looper runs posted tasks only when idled, so each step below is followed
     * by a call to this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void orderedTrialFinishesTheFlowAndReportsTheOrder() throws Exception {
        Service service = server.service(6, "ACT-6");
        service.setUserName("reader");
        service.setOnlineViewUrl(server.url("/"));
        // The response info gives the issue's cid, date and title; the cid is read back from the
        // order and from the event.
        HashMap<String, String> info = new HashMap<>();
        info.put("cid", "p1");
        info.put("date", "2026-12-14");
        info.put("issue-title", "Paper One");
        Bundle args = new Bundle();
        args.putParcelable("get_issues_result",
                new GetIssuesResponse(info, new ArrayList<>(), new ArrayList<>(), service, false, false, true));
        args.putBoolean(PaymentViewModel.PremiumConfirmationKey, false);

        PremiumLandingViewController screen = new PremiumLandingViewController(args);
        DaggerPaymentFlowComponent.builder().serviceModule(ServiceLocator.getInstance().getServiceModule()).build().inject(screen);
        PaymentViewModel viewModel = screen.getViewModel();
        List<PaymentActionRequest> actions = new ArrayList<>();
        viewModel.getActionRequestLiveData().observeForever(actions::add);
        List<OrderHelper.OrderCompleteEvent> orders = new ArrayList<>();
        Disposable bus = RxBus.getDefault().observerFor(OrderHelper.OrderCompleteEvent.class).subscribe(orders::add);
        try {
            viewModel.init(args, true, true, false, true);
            // Loading must already be on right after init, so the wait below really waits for
            // something.
            assertTrue(viewModel.isLoadingInProgress().getValue());
            // Polls at most 500 times, 10 ms apart, about five seconds, idling the main looper
            // each round so the load's posted results land.
            for (int i = 0; i < 500 && viewModel.isLoadingInProgress().getValue(); i++) {
                Thread.sleep(10);
                idle();
            }
            assertFalse(viewModel.isLoadingInProgress().getValue());
            // Clearing leaves only the actions that follow the trial start.
            actions.clear();

            viewModel.onTrialStarted();
            idle();
            // The last action must be a StartOrder for the response's issue; its item is null for
            // a trial.
            PaymentActionRequest.StartOrder order = (PaymentActionRequest.StartOrder) actions.get(actions.size() - 1);
            assertEquals("p1", order.getGetIssuesResponse().getIssueCid());
            assertNull(order.getItem());

            // A false completion adds no action and posts no order event.
            order.getCompletion().invoke(false);
            idle();
            assertEquals(1, actions.size());
            assertTrue(orders.isEmpty());

            // A true completion finishes the flow with RESULT_OK and posts one order event for cid
            // p1 with a true result.
            order.getCompletion().invoke(true);
            idle();
            assertEquals(new PaymentActionRequest.Finish(Activity.RESULT_OK), actions.get(actions.size() - 1));
            assertFalse(orders.isEmpty());
            assertEquals("p1", orders.get(0).cid);
            assertTrue(orders.get(0).result);
        } finally {
            // The bus subscription is disposed in finally so it does not outlive the test.
            bus.dispose();
        }
    }
}
