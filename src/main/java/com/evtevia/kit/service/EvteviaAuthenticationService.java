/*
 * Implements AuthenticationService with fixed answers. The logged-user observable is created once
 * and given no value here, login returns a new observable on each call, isAuthenticated always
 * returns false, and logout has no effect.
 */
package com.evtevia.kit.service;

import android.content.Context;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.evtevia.kit.model.KITUser;

public class EvteviaAuthenticationService implements AuthenticationService {

    private SCRATCHObservableImpl<KITUser> userObservable;

    public EvteviaAuthenticationService(Context context, SCRATCHDispatchQueue dispatchQueue) {
        this.userObservable = new SCRATCHObservableImpl<>(true);
    }

    @Override
    public SCRATCHObservable<KITUser> getLoggedUserObservable() {
        // Returns the same instance on every call, so all subscribers share one observable.
        return this.userObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHOperationResultResponse<Boolean>> login() {
        return new SCRATCHObservableImpl<>(true);
    }

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public void logout() {

    }
}
