/*
 * Abstract, serializable summary of an issue: identity, type, links, per-locale data and
 * per-platform prices. Helpers test the type and pick a price entry by platform key.
 */
package com.evtevia.kit.model.issue;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.evtevia.kit.model.Links;
import com.evtevia.temp.service.device.Platform;

import java.io.Serializable;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class IssueExcerpt implements Serializable {

    @Nonnull public abstract String id();
    @Nonnull public abstract IssueType type();
    @Nullable public abstract Links links();
    @Nonnull public abstract Map<String, IssueLocale> locales();
    @Nonnull public abstract Map<String, String> prices();

    public boolean isPdf() {
        return type() == IssueType.PDF;
    }

    @Nullable public String productInfoForPlatform(Platform platform) {
        // Null or empty prices return null at once; otherwise the result is the entry under the
        // platform's key, or null when that key has no entry.
        if (SCRATCHCollectionUtils.isNullOrEmpty(prices())) {
            return null;
        }

        return prices().get(platform.getKey());
    }

    public boolean isSpecialEdition() {
        return type() == IssueType.SPECIAL;
    }
}
