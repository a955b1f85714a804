/*
 * Declares authentication: a synchronous authenticated check, logout, a login whose result arrives
 * as an observable, and an observable of the logged-in user, both observables non-null.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.evtevia.kit.model.KITUser;

import javax.annotation.Nonnull;

public interface AuthenticationService {
    boolean isAuthenticated();

    void logout();

    @Nonnull
    SCRATCHObservable<SCRATCHOperationResultResponse<Boolean>> login();

    @Nonnull
    SCRATCHObservable<KITUser> getLoggedUserObservable();
}
