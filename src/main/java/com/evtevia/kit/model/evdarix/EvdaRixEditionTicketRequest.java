package com.evtevia.kit.model.evdarix;

import javax.annotation.Nonnull;

/**
 * A EvdaRixRequest whose params are the edition-ticket parameters, declared nonnull.
 */
public interface EvdaRixEditionTicketRequest extends EvdaRixRequest {
    @Nonnull
    EvdaRixEditionTicketRequestParams params();
}
