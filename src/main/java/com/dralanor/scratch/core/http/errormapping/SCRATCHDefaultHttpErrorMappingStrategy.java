package com.dralanor.scratch.core.http.errormapping;

import com.dralanor.scratch.core.http.SCRATCHHttpError;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * One error whose code is the HTTP status code and whose message is the status message.
 */
public class SCRATCHDefaultHttpErrorMappingStrategy implements SCRATCHHttpErrorMappingStrategy {

    @Nonnull
    @Override
    public List<SCRATCHOperationError> mapErrors(SCRATCHHttpError httpError) {
        return Collections.<SCRATCHOperationError>singletonList(new SCRATCHError(httpError.getStatusCode(), httpError.getMessage()));
    }
}
