package com.evtevia.kit.model.release;

import com.evtevia.kit.model.issue.Issue;

import java.io.Serializable;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Represents a short version of KIT release
 */
public interface KITReleaseExcerpt extends Serializable {

    /**
     * When release becomes active
     */
    @Nullable
    Date startsAt();

    /**
     * When release becomes NOT active anymore
     */
    @Nullable
    Date endsAt();

    /**
     * Id of the release
     */
    @Nonnull
    String id();

    /**
     * Actual release information to display
     */
    @Nonnull
    Issue issue();

}
