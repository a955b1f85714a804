/*
 * Turns an HTTP error whose JSON body holds an error object into one SCRATCHError carrying that
 * object's code and message, parsed by LeDevoirErrorMapper. When the body lacks that key, or
 * reading it throws, the parent class's default mapping is used instead.
 */
package com.evtevia.editions.ledevoir;

import com.dralanor.scratch.core.http.SCRATCHHttpError;
import com.dralanor.scratch.core.http.errormapping.SCRATCHDefaultHttpErrorMappingStrategy;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.Collections;
import java.util.List;

public class LeDevoirHttpErrorMappingStrategy extends SCRATCHDefaultHttpErrorMappingStrategy {

    private static final String ERROR_NODE = "error";

    @Override
    public List<SCRATCHOperationError> mapErrors(SCRATCHHttpError httpError) {
        try {
            // Any exception thrown while reading the body or the error node is caught below, so
            // the default mapping runs instead.
            SCRATCHJsonNode rootNode = httpError.getJsonBody().getObject();
            if (rootNode.hasProperty(ERROR_NODE)) {
                LeDevoirError ledevoirError = LeDevoirErrorMapper.toObject(rootNode.getJsonNode(ERROR_NODE));
                // The result is always a one-element list when the error key is present.
                return Collections.<SCRATCHOperationError> singletonList(new SCRATCHError(ledevoirError.code(), ledevoirError.message()));
            }
        } catch (Exception e) {
            // Parsing error has occurred, skipping
        }
        return super.mapErrors(httpError);
    }
}
