/*
 * Builds a fresh CommonTelemetryMonitoringServiceImpl on every get() by resolving its six
 * dependencies from the scope by type, each with an empty qualifier. The arguments are positional,
 * so they must stay in the constructor's order.
 */
package com.evtevia.kit.service.telemetry;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.temp.service.device.DeviceService;

public final class CommonTelemetryMonitoringServiceImpl_ItchProvider extends ItchNewInstanceProvider<CommonTelemetryMonitoringServiceImpl> {
    @Override
    public CommonTelemetryMonitoringServiceImpl get() {
        // Each instance has its own subscriptions, so two get() calls give two services that each
        // log the same events once started.
        return new CommonTelemetryMonitoringServiceImpl(
            scope.get(ItchType.of(TelemetryService.class), ItchQualifierValues.empty()), 
            scope.get(ItchType.of(SCRATCHApplicationState.class), ItchQualifierValues.empty()), 
            scope.get(ItchType.of(SCRATCHOperationQueue.class), ItchQualifierValues.empty()), 
            scope.get(ItchType.of(AccountService.class), ItchQualifierValues.empty()), 
            scope.get(ItchType.of(KITApplicationConfig.class), ItchQualifierValues.empty()), 
            scope.get(ItchType.of(DeviceService.class), ItchQualifierValues.empty())
        );
    }
}
