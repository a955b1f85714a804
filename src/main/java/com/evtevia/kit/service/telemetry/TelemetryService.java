/*
 * Telemetry sink: key values of three types, key removal, and plain logs and non-fatal error
 * reports, each with or without a tag.
 */
package com.evtevia.kit.service.telemetry;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface TelemetryService {
    void setKeyValue(String key, boolean value);
    void setKeyValue(String key, String value);
    void setKeyValue(String key, int value);

    void removeKey(String key);

    void log(String tag, String message);
    void log(String message);

    void logNonFatalError(String message);
    void logNonFatalError(String tag, String message);
    void logNonFatalError(String tag, Exception e);
    void logNonFatalError(Exception e);
}
