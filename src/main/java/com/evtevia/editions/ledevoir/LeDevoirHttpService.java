/*
 * Declares the asynchronous calls for purchase registration, token validation, password reset,
 * login and logout, each returning a SCRATCHOperation.
 */
package com.evtevia.editions.ledevoir;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.editions.ledevoir.subscription.LeDevoirSubscriptionInfo;

import java.util.List;

public interface LeDevoirHttpService {

    SCRATCHOperation<Void> registerPurchase(LeDevoirRegisterPurchaseInfo registerPurchaseInfo);

    /**
     * Validation yields the list of LeDevoirSubscriptionInfo for the given API token.
     */
    SCRATCHOperation<List<LeDevoirSubscriptionInfo>> validateAuthenticationToken(String apiToken);

    SCRATCHOperation<Void> forgotPassword(String email);

    SCRATCHOperation<LeDevoirLoginResponse> login(String email, String password);

    /**
     * Logout takes the full authentication info rather than only the token.
     */
    SCRATCHOperation<Void> logout(LeDevoirAuthenticationInfo authenticationInfo);
}
