/*
 * Declares an error an operation can end with: a numeric code and a message.
 */
package com.dralanor.scratch.core.operation;

public interface SCRATCHOperationError {
    int getCode();

    String getMessage();
}
