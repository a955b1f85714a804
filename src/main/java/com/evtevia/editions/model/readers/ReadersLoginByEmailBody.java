/*
 * Read-only accessors for the email, password and client key of a login request body.
 */
package com.evtevia.editions.model.readers;

public interface ReadersLoginByEmailBody {
    public String email();
    public String password();
    public String clientKey();
}
