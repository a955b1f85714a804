/*
 * Read accessors for a locale's URL, latitude and longitude, each of which may be null.
 */
package com.evtevia.kit.model.content;

import javax.annotation.Nullable;

public interface ContentLocaleData {

    @Nullable
    String url();

    @Nullable
    Double latitude();

    @Nullable
    Double longitude();
}
