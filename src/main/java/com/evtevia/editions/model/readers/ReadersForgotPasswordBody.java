/*
 * Read-only accessors for the three string fields of a forgot-password request body.
 */
package com.evtevia.editions.model.readers;

public interface ReadersForgotPasswordBody {
    public String email();
    public String clientKey();
    public String organizationKey();
}
