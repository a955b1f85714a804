/*
 * Read-only view of a link whose one value, href, may be null.
 */
package com.evtevia.kit.model;

import javax.annotation.Nullable;

public interface Links {
    @Nullable
    String href();
}
