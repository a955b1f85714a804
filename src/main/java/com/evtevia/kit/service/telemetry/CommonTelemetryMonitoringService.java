/*
 * Common telemetry monitoring contract; its members come from Startable.
 */
package com.evtevia.kit.service.telemetry;

import com.evtevia.kit.service.Startable;

public interface CommonTelemetryMonitoringService extends Startable {
}
