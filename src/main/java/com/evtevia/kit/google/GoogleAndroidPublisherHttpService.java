/*
 * Declares lookups of a product purchase and of a subscription purchase by package name, item id
 * and purchase token. Each lookup is authorized by an access token passed on every call and
 * returns a SCRATCHOperation of the parsed result.
 */
package com.evtevia.kit.google;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

/**
 * Service for Google Androidpublisher
 */
public interface GoogleAndroidPublisherHttpService {
    /**
     * The caller supplies the access token on each call, and nothing in this interface obtains
     * one.
     */
    SCRATCHOperation<GooglePurchasedProduct> fetchPurchasedProduct(String packageName,
                                                                   String productId,
                                                                   String token,
                                                                   String accessToken);

    SCRATCHOperation<GooglePurchasedSubscription> fetchPurchasedSubscription(String packageName,
                                                                             String subscriptionId,
                                                                             String token,
                                                                             String accessToken);
}
