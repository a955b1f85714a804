/*
 * Read-only contract for a monetization flag, content id and optional section key.
 */
package com.evtevia.kit.layout.evtevia;

import javax.annotation.Nullable;

public interface VideoVmapConfig {

    Boolean isMonetizationEnabled();
    String getContentId();
    @Nullable
    String getSectionKey();
}
