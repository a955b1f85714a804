/*
 * Serializable abstract type whose subclasses supply thumbnail and document URLs.
 */
package com.evtevia.kit.model;

import java.io.Serializable;

public abstract class KITPdf implements Serializable {

    public abstract String thumbnailUrl();
    public abstract String url();
}
