/*
 * Read-only contract for a list of release excerpts plus an integer limit, both declared non-null.
 */
package com.evtevia.kit.model.distribution;

import com.evtevia.kit.model.release.KITReleaseExcerpt;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nonnull;

public interface Distribution extends Serializable {
    @Nonnull
    List<KITReleaseExcerpt> entries();
    @Nonnull
    Integer limit();
}
