/*
 * Represents an empty success value with one shared instance, kept single even across Java
 * serialization.
 */
package com.dralanor.scratch.core.operation;

import java.io.Serializable;

/**
 * The value of a success that carries no data.
 */
public final class SCRATCHNoContent implements Serializable {
    private static final SCRATCHNoContent sharedInstance = new SCRATCHNoContent();

    private SCRATCHNoContent() {
    }

    public static SCRATCHNoContent sharedInstance() {
        return sharedInstance;
    }

    /**
     * Java serialization calls this after deserializing, replacing the new copy with
     * sharedInstance so identity comparisons still hold.
     */
    private Object readResolve() {
        return sharedInstance;
    }

    @Override
    public String toString() {
        return "SCRATCHNoContent";
    }
}
