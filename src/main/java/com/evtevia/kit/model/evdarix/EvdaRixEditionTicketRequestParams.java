/*
 * Read view of edition-ticket parameters, adding format, issue and lifetime to the inherited
 * request parameters.
 */
package com.evtevia.kit.model.evdarix;

import javax.annotation.Nonnull;

public interface EvdaRixEditionTicketRequestParams extends EvdaRixRequestParams
{
    @Nonnull
    String format();

    @Nonnull
    String issue();

    int lifetime();
}
