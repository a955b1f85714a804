/*
 * Read-only view of request params: a required auth object and a pointOfSale string.
 */
package com.evtevia.kit.model.evdarix;

import javax.annotation.Nonnull;

public interface EvdaRixRequestParams {
  @Nonnull
  EvdaRixRequestAuthParam auth();

  @Nonnull
  String pointOfSale();
}
