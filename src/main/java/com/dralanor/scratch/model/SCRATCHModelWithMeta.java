package com.dralanor.scratch.model;

/**
 * A model that exposes its property table, so its properties can be found by name.
 */
public interface SCRATCHModelWithMeta {
    SCRATCHModelMeta meta();
}
