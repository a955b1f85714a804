/*
 * Maps HTTP status codes to operation result statuses with the parent's rules, passing 204 No
 * Content as its single configured exception code.
 */
package com.evtevia.kit.api.mapper;

import com.evtevia.kit.tomovetoscratch.SCRATCHSuccessWithExceptionsHttpStatusCodeToOperationResultStatusMapper;

public class EditionHttpStatusCodeToOperationResultStatusMapper extends SCRATCHSuccessWithExceptionsHttpStatusCodeToOperationResultStatusMapper {
    private static final int HTTP_STATUS_NO_CONTENT = 204;
    public EditionHttpStatusCodeToOperationResultStatusMapper() {
        super(HTTP_STATUS_NO_CONTENT);
    }
}
