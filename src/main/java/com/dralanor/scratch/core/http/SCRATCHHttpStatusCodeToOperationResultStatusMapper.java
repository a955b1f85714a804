package com.dralanor.scratch.core.http;

import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import javax.annotation.Nonnull;

/**
 * Decides from its status code whether a response is a success or an error.
 */
public interface SCRATCHHttpStatusCodeToOperationResultStatusMapper {

    @Nonnull
    SCRATCHOperationResult.Status mapStatusCode(int statusCode);
}
