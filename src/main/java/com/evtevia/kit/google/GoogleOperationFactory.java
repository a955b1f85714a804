/*
 * Declares the three operations one level above the HTTP services. None of them takes an access
 * token.
 */
package com.evtevia.kit.google;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface GoogleOperationFactory {
    /**
     * Takes no request body, unlike GoogleOAuth2HttpService.fetchAccessToken, so implementations
     * must supply one.
     */
    SCRATCHOperation<GoogleAccessTokenResponse> fetchAccessToken();
    SCRATCHOperation<GooglePurchasedProduct> fetchPurchasedProduct(String packageName, String productId, String purchaseToken);
    SCRATCHOperation<GooglePurchasedSubscription> fetchPurchasedSubscription(String packageName, String subscriptionId, String purchaseToken);
}
