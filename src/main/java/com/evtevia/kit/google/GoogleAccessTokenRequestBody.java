/*
 * Fields of a token request body: grant type, client credentials, refresh token.
 */
package com.evtevia.kit.google;

public interface GoogleAccessTokenRequestBody {
    String grantType();

    String clientId();

    String clientSecret();

    String refreshToken();
}
