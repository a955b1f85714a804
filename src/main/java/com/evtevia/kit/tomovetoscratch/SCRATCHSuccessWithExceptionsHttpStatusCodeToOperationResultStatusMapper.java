/*
 * Maps HTTP status codes to operation results: codes 200 to 299 succeed unless the subclass listed
 * them as exceptions, and every other code is an error.
 */
package com.evtevia.kit.tomovetoscratch;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.http.SCRATCHHttpStatusCodeToOperationResultStatusMapper;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

@FieldsAndParametersAreNonnullByDefault
public abstract class SCRATCHSuccessWithExceptionsHttpStatusCodeToOperationResultStatusMapper implements SCRATCHHttpStatusCodeToOperationResultStatusMapper {

    private final Set<Integer> successCodeExceptions;

    protected SCRATCHSuccessWithExceptionsHttpStatusCodeToOperationResultStatusMapper(Integer... successCodeExceptions) {
        // Null entries passed to the constructor are dropped before the set is built.
        this.successCodeExceptions = new HashSet<>(SCRATCHCollectionUtils.createListWithoutNullElements(Arrays.asList(successCodeExceptions)));
    }

    @Nonnull
    @Override
    public SCRATCHOperationResult.Status mapStatusCode(int statusCode) {
        // E.g. with 204 excepted, 200 gives SUCCESS, 204 gives ERROR, and 302 gives ERROR
        // regardless of exceptions.
        if (!successCodeExceptions.contains(statusCode) && statusCode >= 200 && statusCode < 300) {
            return SCRATCHOperationResult.Status.SUCCESS;
        }

        return SCRATCHOperationResult.Status.ERROR;
    }
}
