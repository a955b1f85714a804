/*
 * Read-only view of a sign-in pair: an email address and a password.
 */
package com.evtevia.editions.protegezvous.model.authentication;

public interface ProtegezVousAuthenticationCredentials {
    String email();

    String password();
}
