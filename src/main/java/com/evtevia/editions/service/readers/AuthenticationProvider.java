/*
 * Interface for signing in and out through an external login provider. Both calls report progress
 * as observable state data. The string from a successful login is what ReadersAccountService
 * passes on as the provider token.
 */
package com.evtevia.editions.service.readers;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.evtevia.kit.account.LoginProvider;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface AuthenticationProvider {
    @Nonnull
    SCRATCHObservable<SCRATCHStateData<String>> login(LoginProvider provider);
    @Nonnull
    SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> logout(LoginProvider provider);
}
