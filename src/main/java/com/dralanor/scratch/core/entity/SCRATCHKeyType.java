package com.dralanor.scratch.core.entity;

/**
 * A value (usually an enum constant) that travels as a string key.
 */
public interface SCRATCHKeyType {
    String getKey();
}
