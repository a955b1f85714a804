/*
 * Contract for account state and authentication. Observables expose the logged-in, accessibility,
 * skip-login and profile states. The login, providerLogin, logout and forgotPassword calls each
 * return an observable that reports the progress of that operation.
 */
package com.evtevia.kit.account;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.evtevia.kit.service.Startable;

/**
 * Combines the start/stop lifecycle of Startable with the cancel of SCRATCHCancelable.
 */
public interface AccountService extends Startable, SCRATCHCancelable {
    SCRATCHObservable<Boolean> isAccountAccessible();

    /**
     * Indicates if the login can be skipped
     */
    SCRATCHObservable<Boolean> allowSkipLogin();

    /**
     * Indicates if the user bypassed the login screen
     */
    SCRATCHObservable<Boolean> isLoginSkipped();

    void skipLogin();

    SCRATCHObservable<Boolean> isLoggedIn();

    SCRATCHObservable<AccountProfile> currentUserProfile();

    SCRATCHObservable<SCRATCHStateData<Void>> logout();

    SCRATCHObservable<SCRATCHStateData<String>> login(String username, String password);
    SCRATCHObservable<SCRATCHStateData<String>> providerLogin(LoginProvider loginProvider);

    SCRATCHObservable<SCRATCHStateData<Void>> forgotPassword(String email);
}
