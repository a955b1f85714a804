/*
 * Read-only view of two required strings: basicAuth and business.
 */
package com.evtevia.kit.model.evdarix;

import javax.annotation.Nonnull;

public interface EvdaRixRequestAuthParam {
  @Nonnull
  String basicAuth();

  @Nonnull
  String business();
}
