/*
 * Declares sending one analytics payload to a given path as an operation yielding no result value.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.analytics.EvteviaAnalyticsV2Payload;

public interface EvteviaAnalyticsV2HttpService {

    SCRATCHOperation<Void> sendAnalytic(
            String path,
            EvteviaAnalyticsV2Payload request
    );

}
