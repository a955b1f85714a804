/*
 * Keeps telemetry key values and log lines in step with app state, login status and user id.
 * start() subscribes to three observables, each delivered on the operation queue, and queues a
 * one-time write of organization, environment and version values on that same queue. stop()
 * cancels the subscriptions. Every call this class makes to the telemetry service runs from the
 * operation queue.
 */
package com.evtevia.kit.service.telemetry;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.tomovetoscratch.SCRATCHQueueTaskWithWeakParent;
import com.evtevia.temp.service.device.DeviceService;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class CommonTelemetryMonitoringServiceImpl implements CommonTelemetryMonitoringService {
    /**
     * Replaced on every start(), so a restart after stop() subscribes afresh instead of reusing a
     * canceled manager.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final TelemetryService telemetryService;
    private final SCRATCHApplicationState applicationState;
    private final SCRATCHOperationQueue operationQueue;
    private final AccountService accountService;
    private final KITApplicationConfig applicationConfig;
    private final DeviceService deviceService;

    public CommonTelemetryMonitoringServiceImpl(
            final TelemetryService telemetryService,
            final SCRATCHApplicationState applicationState,
            final SCRATCHOperationQueue operationQueue,
            final AccountService accountService,
            final KITApplicationConfig applicationConfig,
            final DeviceService deviceService
    ) {
        this.telemetryService = telemetryService;
        this.applicationState = applicationState;
        this.operationQueue = operationQueue;
        this.accountService = accountService;
        this.applicationConfig = applicationConfig;
        this.deviceService = deviceService;
    }

    @Override
    public void start() {
        // Canceling before resubscribing keeps a second start() from doubling every log line and
        // key write.
        subscriptionManager.cancel();
        subscriptionManager = new SCRATCHSubscriptionManager();

        observeApplicationState();
        observeLoggedInStatus();
        observeUserId();

        // The general values are set through the queue rather than inline, so they reach the
        // telemetry service on the same queue as the observed changes; run receives this service
        // as parent.
        operationQueue.add(new SCRATCHQueueTaskWithWeakParent<CommonTelemetryMonitoringServiceImpl>(this) {
            @Override
            protected void run(@Nonnull CommonTelemetryMonitoringServiceImpl parent) {
                parent.setGeneralTelemetryValues();
            }
        });
    }

    @Override
    public void stop() {
        subscriptionManager.cancel();
    }

    private void observeApplicationState() {
        applicationState.getStateChangedObservable()
                .observeOn(operationQueue)
                .subscribe(subscriptionManager, this, (state, self) -> self.logStateChange(state));
    }

    private void logStateChange(SCRATCHApplicationState.State state) {
        // Both the log line and the key use state.toString(), so the stored value follows the enum
        // constant's text.
        telemetryService.log(getClass().getSimpleName(), "Application changed state to " + state.toString());
        telemetryService.setKeyValue(TelemetryConstants.APPLICATION_STATE, state.toString());
    }

    private void observeLoggedInStatus() {
        accountService.isLoggedIn()
                .observeOn(operationQueue)
                .subscribe(subscriptionManager, this, (isLoggedIn, self) -> self.logLoggedInStatus(isLoggedIn));
    }

    private void observeUserId() {
        accountService.currentUserProfile()
                .observeOn(operationQueue)
                .subscribe(subscriptionManager, this, (accountProfile, self) -> self.logUserId(accountProfile.userId()));
    }

    private void logUserId(@Nullable String userId) {
        // A null or empty id clears the key, so a profile without an id does not leave the
        // previous user's id behind.
        if (SCRATCHStringUtils.isNullOrEmpty(userId)) {
            telemetryService.removeKey(TelemetryConstants.LOGGED_IN_USER_ID);
        } else {
            telemetryService.setKeyValue(TelemetryConstants.LOGGED_IN_USER_ID, userId);
        }
    }

    private void logLoggedInStatus(boolean isLoggedIn) {
        // Uses the boolean overload, so the key holds true or false rather than the log text.
        telemetryService.setKeyValue(TelemetryConstants.LOGGED_IN_STATUS, isLoggedIn);

        final String logMessage = isLoggedIn
                ? "User is now logged in"
                : "User is now logged out";
        telemetryService.log(getClass().getSimpleName(), logMessage);
    }

    private void setGeneralTelemetryValues() {
        telemetryService.setKeyValue(TelemetryConstants.ORGANIZATION_ID, applicationConfig.organizationId());
        telemetryService.setKeyValue(TelemetryConstants.ENVIRONMENT, applicationConfig.environment());
        telemetryService.setKeyValue(
                TelemetryConstants.APPLICATION_VERSION,
                SCRATCHStringUtils.defaultString(deviceService.getVersion(), deviceService.getBuildNumber())
        );
    }
}
