/*
 * Checks whether a service's user may start a free trial, by calling the trial eligibility
 * endpoint. It records the parsed answer on that Service and returns it. Any failure is replaced
 * by a default response, so callers never see an error.
 */
package com.evsanor.pressreader.android.core.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;

import io.reactivex.Single;

import javax.inject.Inject;

public class TrialEligibilityService {

    @Inject
    public TrialEligibilityService(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    private final ServiceManager serviceManager;

    /**
     * Uses the primary service from the injected ServiceManager.
     */
    public Single<TrialEligibilityResponse> eligible() {
        return eligible(serviceManager.getPrimaryService());
    }

    public Single<TrialEligibilityResponse> eligible(Service service) {
        return isEligible(service)
                .map(element -> {
                    TrialEligibilityResponse eligibilityResponse = new Gson().fromJson(element, TrialEligibilityResponse.class);
                    // The service keeps the latest parsed answer. On error this line is skipped
                    // and the service keeps its previous value.
                    service.setTrialEligibility(eligibilityResponse);
                    return eligibilityResponse;
                })
                .onErrorReturnItem(new TrialEligibilityResponse());
    }

    private Single<JsonElement> isEligible(Service service) {
        return new JsonRequestHelper(service, "subscriptions/trial/eligibility").get();
    }

}
