/*
 * Token response exposing only the access token string.
 */
package com.evtevia.kit.google;

public interface GoogleAccessTokenResponse {
    String accessToken();
}
