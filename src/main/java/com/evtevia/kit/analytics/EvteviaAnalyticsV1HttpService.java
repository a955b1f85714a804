/*
 * Contract for an HTTP call that posts one named event with a map body and returns an operation
 * with no result value.
 */
package com.evtevia.kit.analytics;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface EvteviaAnalyticsV1HttpService {
    @Nonnull
    SCRATCHOperation<Void> createEvent(@Nonnull String eventName,
                                       @Nonnull Map<CharSequence, Object> body);
}
