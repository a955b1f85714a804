/*
 * Read-only view of what the service returns after authentication: a single token string.
 */
package com.evtevia.editions.protegezvous.model.authentication;

@SuppressWarnings("all")
public interface ProtegezVousServiceAuthenticationInfo {
  String token();
}
