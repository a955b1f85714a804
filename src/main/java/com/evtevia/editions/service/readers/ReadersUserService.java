/*
 * Reader session service that can be started and cancelled. user() publishes the current
 * ReadersUser, refresh() promises a fresh one, and login, provider login and password reset report
 * their progress as state data. ReadersAccountService and ReadersSubscriptionService both listen
 * to user(). ReadersAccountService also hands logout, skipLogin and isLoginSkipped to this
 * service.
 */
package com.evtevia.editions.service.readers;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.evtevia.editions.model.readers.ReadersUser;
import com.evtevia.kit.account.LoginProvider;
import com.evtevia.kit.service.Startable;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface ReadersUserService extends Startable, SCRATCHCancelable {
    @Nonnull
    SCRATCHObservable<ReadersUser> user();

    @Nonnull
    SCRATCHPromise<ReadersUser> refresh();

    @Nonnull
    SCRATCHObservable<SCRATCHStateData<Void>> forgotPassword(String email);

    @Nonnull
    SCRATCHObservable<SCRATCHStateData<String>> login(String email, String password);

    @Nonnull
    SCRATCHObservable<SCRATCHStateData<String>> providerLogin(LoginProvider provider, String authenticationProviderToken);

    void logout();

    void skipLogin();

    SCRATCHObservable<Boolean> isLoginSkipped();
}
