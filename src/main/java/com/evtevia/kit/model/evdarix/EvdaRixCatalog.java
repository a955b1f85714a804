/*
 * Read-only view of a catalog that holds a nonnull list of issues.
 */
package com.evtevia.kit.model.evdarix;

import java.util.List;

import javax.annotation.Nonnull;

public interface EvdaRixCatalog {

    @Nonnull
    List<EvdaRixIssue> issues();

}
