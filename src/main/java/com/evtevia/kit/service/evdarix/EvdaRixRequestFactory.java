/*
 * Creates the two evdaRix request objects: the catalog request and an edition-ticket request keyed
 * by an issue mid.
 */
package com.evtevia.kit.service.evdarix;

import com.evtevia.kit.model.evdarix.EvdaRixCatalogRequest;
import com.evtevia.kit.model.evdarix.EvdaRixEditionTicketRequest;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Builds evdaRix requests; parameters and results are non-null.
 */
@ParametersAreNonnullByDefault
public interface EvdaRixRequestFactory {

    @Nonnull
    EvdaRixCatalogRequest catalog();

    @Nonnull
    EvdaRixEditionTicketRequest editionTicket(String mid);
}
