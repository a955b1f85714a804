package com.evtevia.kit.model.evdarix;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface EvdaRixIssue {

    /** Evdarix identifier of the issue => Identifiant Evdarix du n°*/
    @Nonnull
    String mid();

    /**
     * Optional. EvdaRixIssueImpl returns copies and never its stored Date.
     */
    @Nullable
    Date date();

}
