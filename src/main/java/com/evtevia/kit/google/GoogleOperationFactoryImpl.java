/*
 * Builds the asynchronous operations that call Google's OAuth2 token service and the Android
 * Publisher purchase lookups. The client id, client secret, refresh token and package name are
 * fixed at construction and shared by every operation this factory creates. fetchAccessToken
 * exchanges the stored refresh token for an access token. The two purchase lookups take that
 * access token as an argument and add the configured package name before delegating, so a caller
 * has to fetch a token before it can look up a purchase.
 */
package com.evtevia.kit.google;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

public class GoogleOperationFactoryImpl implements GoogleOperationFactory
{
    private final GoogleOAuth2HttpService oAuth2HttpService;
    private final GoogleAndroidPublisherHttpService androidPublisherHttpService;
    private final String googleClientId;
    private final String googleClientSecret;
    private final String googleRefreshToken;
    private final String appPackageName;

    public GoogleOperationFactoryImpl(GoogleOAuth2HttpService oAuth2HttpService,
                                      GoogleAndroidPublisherHttpService androidPublisherHttpService,
                                      String googleClientId,
                                      String googleClientSecret,
                                      String googleRefreshToken,
                                      String appPackageName)
    {
        this.oAuth2HttpService = oAuth2HttpService;
        this.androidPublisherHttpService = androidPublisherHttpService;

        this.googleClientId = googleClientId;
        this.googleClientSecret = googleClientSecret;
        this.googleRefreshToken = googleRefreshToken;
        this.appPackageName = appPackageName;
    }

    @Override
    public SCRATCHOperation<GoogleAccessTokenResponse> fetchAccessToken()
    {
        // A new request body is built on each call. The "refresh_token" grant type asks the OAuth2
        // service to trade the stored refresh token, together with the client id and secret, for a
        // fresh access token.
        GoogleAccessTokenRequestBodyImpl accessTokenRequest = GoogleAccessTokenRequestBodyImpl.builder()
                .grantType("refresh_token")
                .clientId(googleClientId)
                .clientSecret(googleClientSecret)
                .refreshToken(googleRefreshToken)
                .build();

        return oAuth2HttpService.fetchAccessToken(accessTokenRequest);
    }

    @Override
    public SCRATCHOperation<GooglePurchasedProduct> fetchPurchasedProduct(String productId, String purchaseToken, String accessToken)
    {
        // Every lookup targets the single package name given to the constructor, and only the
        // product id and purchase token vary per call.
        return androidPublisherHttpService.fetchPurchasedProduct(appPackageName, productId, purchaseToken, accessToken);
    }

    @Override
    public SCRATCHOperation<GooglePurchasedSubscription> fetchPurchasedSubscription(String subscriptionId, String purchaseToken, String accessToken)
    {
        return androidPublisherHttpService.fetchPurchasedSubscription(appPackageName, subscriptionId, purchaseToken, accessToken);
    }
}
