/*
 * Provides one shared, stateless error with code 0 and message "Cancelled"; the private
 * constructor keeps sharedInstance the only instance, so callers can compare it by identity.
 */
package com.dralanor.scratch.core.operation;

/**
 * The error a cancelled promise or operation reports.
 */
public final class SCRATCHCancelledError implements SCRATCHOperationError {
    private static final SCRATCHCancelledError sharedInstance = new SCRATCHCancelledError();

    private SCRATCHCancelledError() {
    }

    public static SCRATCHCancelledError sharedInstance() {
        return sharedInstance;
    }

    @Override
    public int getCode() {
        // Code 0 is fixed for every cancellation; the message text is what tells it apart.
        return 0;
    }

    @Override
    public String getMessage() {
        return "Cancelled";
    }

    @Override
    public String toString() {
        return "SCRATCHCancelledError";
    }
}
