package com.dralanor.scratch.core.http.errormapping;

import com.dralanor.scratch.core.http.SCRATCHHttpError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Turns a failed HTTP exchange into the errors the operation ends with.
 */
public interface SCRATCHHttpErrorMappingStrategy {

    @Nonnull
    List<SCRATCHOperationError> mapErrors(SCRATCHHttpError httpError);
}
