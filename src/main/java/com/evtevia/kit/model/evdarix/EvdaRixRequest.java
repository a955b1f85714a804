/*
 * Read-only view of a request's required id, jsonrpc and method strings.
 */
package com.evtevia.kit.model.evdarix;

import javax.annotation.Nonnull;

public interface EvdaRixRequest {
  @Nonnull
  String id();

  @Nonnull
  String jsonrpc();

  @Nonnull
  String method();
}
