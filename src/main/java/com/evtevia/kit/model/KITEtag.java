/*
 * Declares a read-only view of a single etag string.
 */
package com.evtevia.kit.model;

public interface KITEtag {

    public String etag();

}
