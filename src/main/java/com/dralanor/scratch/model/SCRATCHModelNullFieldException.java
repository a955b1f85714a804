package com.dralanor.scratch.model;

/**
 * Thrown when a model is validated while a field declared nonnull is still null.
 */
public class SCRATCHModelNullFieldException extends RuntimeException {
    public SCRATCHModelNullFieldException(String message) {
        super(message);
    }
}
