/*
 * Read-only view of two strings, both marked non-null: organization key and request body.
 */
package com.evtevia.editions.model.readers;

import javax.annotation.Nonnull;

public interface ReadersEvdaRixEditionTicketBody {
    @Nonnull
    String organizationKey();

    @Nonnull
    String evdarixRequestBody();
}
