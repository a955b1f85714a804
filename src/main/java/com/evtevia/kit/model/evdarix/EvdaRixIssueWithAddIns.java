package com.evtevia.kit.model.evdarix;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Each add-in is itself a EvdaRixIssue with its own mid.
 */
public interface EvdaRixIssueWithAddIns extends EvdaRixIssue {

    /**
     * Add-ins of the issue
     */
    @Nonnull
    List<EvdaRixIssue> addIns();

}
