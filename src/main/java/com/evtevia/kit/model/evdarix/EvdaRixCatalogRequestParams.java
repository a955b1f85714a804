/*
 * Catalog request parameters: a nonnull list of format strings, an int, and a Boolean that can be
 * null.
 */
package com.evtevia.kit.model.evdarix;

import java.util.List;

import javax.annotation.Nonnull;

public interface EvdaRixCatalogRequestParams extends EvdaRixRequestParams {

    @Nonnull
    List<String> acceptFormats();

    int issuesByVersion();

    Boolean withAddIns();

}
