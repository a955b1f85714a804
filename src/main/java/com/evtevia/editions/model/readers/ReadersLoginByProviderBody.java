/*
 * Read-only accessors for the token and client key of a provider login request body.
 */
package com.evtevia.editions.model.readers;

public interface ReadersLoginByProviderBody {
    public String token();
    public String clientKey();
}
