/*
 * Read-only view of a username and password pair sent to the service.
 */
package com.evtevia.editions.protegezvous.model.authentication;

@SuppressWarnings("all")
public interface ProtegezVousServiceAuthenticationCredentials {
  String username();

  String password();
}
