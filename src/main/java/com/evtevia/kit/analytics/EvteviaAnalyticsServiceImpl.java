/*
 * Sends named analytics events over HTTP and can log each one. trackEvent asks the V1 HTTP service
 * for an operation, starts it, and registers it with a shared subscription manager so that
 * cancel() can stop every operation still pending. When the application config reports debug mode,
 * the event is also written to the debug log.
 */
package com.evtevia.kit.analytics;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.logging.SCRATCHLogger;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.model.KITApplicationConfig;

import java.util.Map;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class EvteviaAnalyticsServiceImpl {

    /**
     * Holds every operation started by trackEvent until cancel() is called; it is never cleared
     * otherwise, so it grows by one entry per tracked event.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    private final EvteviaAnalyticsV1HttpService httpService;

    private final KITApplicationConfig applicationConfig;

    public EvteviaAnalyticsServiceImpl(EvteviaAnalyticsV1HttpService httpService, KITApplicationConfig applicationConfig) {
        this.httpService = httpService;
        this.applicationConfig = applicationConfig;
    }

    public void trackEvent(String eventName, Map<CharSequence, Object> parameters) {
        final SCRATCHOperation startOperation = httpService.createEvent(eventName, parameters);
        // The request is started before it is registered, so the send goes ahead whether or not
        // cancel() is called later.
        startOperation.start();

        subscriptionManager.add(startOperation);

        // Comparing with Boolean.TRUE treats a null debugMode() the same as false instead of
        // failing on unboxing.
        if (Boolean.TRUE.equals(applicationConfig.debugMode())) {
            logTrackEvent(eventName, parameters);
        }
    }

    public void cancel() {
        subscriptionManager.cancel();
    }

    /**
     * Builds a multi-line message such as "Event name: open", then "Parameters: {", one
     * tab-indented "key:value" line per entry, and a closing "}"; an empty map yields only the
     * braces.
     */
    private void logTrackEvent(String eventName, Map<CharSequence, Object> parameters) {
        StringBuilder message = new StringBuilder();
        message.append("Event name: ").append(eventName).append("\n");
        message.append("Parameters: {\n");
        for (Map.Entry<CharSequence, Object> entry : parameters.entrySet()) {
            message.append("\t").append(entry.getKey()).append(":").append(entry.getValue()).append("\n");
        }
        message.append("}");
        SCRATCHLogger.d("EvteviaAnalyticsService", message.toString());
    }
}
