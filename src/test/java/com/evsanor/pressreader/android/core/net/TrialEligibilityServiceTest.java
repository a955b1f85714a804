/*
 * TrialEligibilityService.eligible asks the local server about a service counted as signed in
 * because PRRequestCache holds a token under its activation number. tearDown clears that cache so
 * the token cannot leak into another test. A 200 answer is parsed and stored on the service. A 500
 * still completes, with an ineligible response and nothing stored.
 */
package com.evsanor.pressreader.android.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evsanor.pressreader.android.LocalServer;
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.di.ServiceLocator;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The server decides trial eligibility; the answer is kept on the service, and a failed check is no trial. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrialEligibilityServiceTest {
    @Rule
    public final LocalServer server = new LocalServer();

    @After
    public void tearDown() {
        PRRequestCache.clearCache();
    }

    /**
     * The online view URL points the request at the local server. The activation number is also
     * the key the cached token is stored under.
     */
    private Service signedInService() {
        Service service = new Service();
        service.setId(3);
        service.setActivationNumber("ACT-3");
        service.setOnlineViewUrl(server.url("/"));
        // The token a sign-in leaves in the cache.
        PRRequestCache.CACHE.add("ACT-3", System.currentTimeMillis() + 60_000, "token-3");
        return service;
    }

    @Test
    public void serverAnswerDecidesAndIsKeptOnTheService() {
        server.answer(200, "{\"eligible\":true,\"promoCode\":\"TRIAL30\"}");
        Service service = signedInService();

        TrialEligibilityResponse response =
                new TrialEligibilityService(ServiceLocator.getInstance().getServiceManager()).eligible(service).blockingGet();

        // The check is expected on the trial eligibility path.
        assertEquals("/subscriptions/trial/eligibility/", server.lastPath());
        assertTrue(response.isEligible());
        assertEquals("TRIAL30", response.promoCode);
        // The same instance that was returned is kept on the service.
        assertSame(response, service.getTrialEligibility());
    }

    @Test
    public void failedCheckIsNoTrial() {
        server.answer(500, "{\"Message\":\"down\"}");
        Service service = signedInService();

        TrialEligibilityResponse response =
                new TrialEligibilityService(ServiceLocator.getInstance().getServiceManager()).eligible(service).blockingGet();

        // blockingGet returns normally, so a failed check becomes an ineligible response rather
        // than an error.
        assertFalse(response.isEligible());
        // After a failure nothing is kept on the service.
        assertNull(service.getTrialEligibility());
    }
}
