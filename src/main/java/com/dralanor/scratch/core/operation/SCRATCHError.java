/*
 * Implements an operation error as a code plus an optional message, with value equality: two
 * errors with the same code and the same message, or both messages null, compare equal and hash
 * alike.
 */
package com.dralanor.scratch.core.operation;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nullable;

public class SCRATCHError implements SCRATCHOperationError, Serializable {
    private final int code;
    @Nullable
    private final String message;

    public SCRATCHError(int code, @Nullable String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // An exact class match, so a subclass instance never equals a plain SCRATCHError even with
        // the same code and message.
        if (o == null || getClass() != o.getClass()) return false;
        SCRATCHError that = (SCRATCHError) o;
        return code == that.code && Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        // A null message adds 0, so code 404 with no message hashes to 31 * 404 = 12524.
        return 31 * code + (message != null ? message.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "SCRATCHError{code=" + code + ", message=" + message + '}';
    }
}
