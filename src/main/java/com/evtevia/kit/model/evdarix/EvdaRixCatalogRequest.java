/*
 * A request whose params are catalog request parameters, on top of EvdaRixRequest.
 */
package com.evtevia.kit.model.evdarix;

import javax.annotation.Nonnull;

public interface EvdaRixCatalogRequest extends EvdaRixRequest {

    @Nonnull
    EvdaRixCatalogRequestParams params();

}
