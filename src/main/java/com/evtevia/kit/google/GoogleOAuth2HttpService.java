/*
 * Declares one call that turns a token request body into an operation yielding the token response.
 */
package com.evtevia.kit.google;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

/**
 * Service for Google OAuth2
 */
public interface GoogleOAuth2HttpService {
    SCRATCHOperation<GoogleAccessTokenResponse> fetchAccessToken(GoogleAccessTokenRequestBody requestBody);
}
