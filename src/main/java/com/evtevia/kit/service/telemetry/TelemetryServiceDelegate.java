/*
 * Static front to one TelemetryService, for code that cannot get one injected. Until set() is
 * called, every method silently does nothing. Calling set() again replaces the target for later
 * calls.
 */
package com.evtevia.kit.service.telemetry;

import com.dralanor.scratch.core.SCRATCHExceptionUtils;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class TelemetryServiceDelegate {
    private static TelemetryService telemetryService;

    private TelemetryServiceDelegate() {

    }

    public static void set(TelemetryService telemetryService) {
        TelemetryServiceDelegate.telemetryService = telemetryService;
    }

    /**
     * Sends the message, the exception text and the call stack as one string joined by newlines.
     * For the message "Save failed", the service gets "Save failed", a newline, e.toString(),
     * another newline and the stack.
     */
    public static void logNonFatalError(final String tag, final String message, final Exception e) {
        if (telemetryService != null) {
            // log the custom message with the exception stack trace to get more details
            final String stackTrace = SCRATCHExceptionUtils.extractExceptionCallStack(e);
            final String logMessage = message + "\n" + e.toString() + "\n" + stackTrace;
            telemetryService.logNonFatalError(tag, logMessage);
        }
    }

    public static void logNonFatalError(final String tag, final String message, final SCRATCHOperationError operationError) {
        if (telemetryService != null) {
            // The operation error is appended with toString(); no stack trace is added.
            final String logMessage = message + "\n" + operationError.toString();
            telemetryService.logNonFatalError(tag, logMessage);
        }
    }

    public static void logNonFatalError(final String tag, final String message) {
        if (telemetryService != null) {
            telemetryService.logNonFatalError(tag, message);
        }
    }

    public static void log(final String tag, final String message) {
        if (telemetryService != null) {
            telemetryService.log(tag, message);
        }
    }

}
