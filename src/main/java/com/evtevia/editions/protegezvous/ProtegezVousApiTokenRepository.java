/*
 * Keeps the service API token, saving it in key-value storage and publishing it through an
 * observable that other classes read. At construction it loads any token saved earlier.
 * refreshToken logs in with the configured service credentials. On success it saves and publishes
 * the new token; on failure it deletes the stored entry and publishes empty. The observable and
 * the stored entry are updated together, so readers of token() see the value that a new instance
 * would load.
 */
package com.evtevia.editions.protegezvous;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousServiceAuthenticationCredentials;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousServiceAuthenticationCredentialsImpl;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousServiceAuthenticationInfo;
import com.evtevia.kit.model.KITApplicationConfig;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public class ProtegezVousApiTokenRepository {

    private static final String AUTHENTICATION_TOKEN_KEY = "authenticationToken";

    /**
     * Starts empty and only gains a value from the stored token or from a refresh.
     */
    private final SCRATCHBehaviorSubject<SCRATCHOptional<String>> tokenObservable = SCRATCHObservables.behaviorSubject(SCRATCHOptional.empty());

    private final ProtegezVousHttpService httpService;
    private final SCRATCHKeyValueStorage keyValueStorage;
    /**
     * Both credentials come from the application config and may be null; they are passed to the
     * credentials builder as they are.
     */
    @Nullable
    private final String username;
    @Nullable
    private final String password;

    public ProtegezVousApiTokenRepository(ProtegezVousHttpService httpService, SCRATCHKeyValueStorage keyValueStorage,
            KITApplicationConfig config) {
        this.httpService = httpService;
        this.keyValueStorage = keyValueStorage;
        this.username = config.authenticationUsername();
        this.password = config.authenticationPassword();
        notifySavedToken();
    }

    public SCRATCHObservable<SCRATCHOptional<String>> token() {
        return tokenObservable;
    }

    public SCRATCHPromise<String> refreshToken() {
        final ProtegezVousServiceAuthenticationCredentials credentials = ProtegezVousServiceAuthenticationCredentialsImpl.builder()
                .username(username)
                .password(password)
                .build();
        // The save and clear callbacks are attached before the map, which extracts just the token
        // string for the caller.
        return httpService.apiLogin(credentials)
                .onSuccess(saveToken())
                .onError(clearToken())
                .map(ProtegezVousServiceAuthenticationInfo::token);
    }

    private void notifySavedToken() {
        // The contains check keeps a missing key from publishing anything. A present key whose
        // value reads back as null still publishes empty through ofNullable.
        if (keyValueStorage.contains(AUTHENTICATION_TOKEN_KEY)) {
            final String token = keyValueStorage.getString(AUTHENTICATION_TOKEN_KEY, null);
            tokenObservable.notifyEventIfChanged(SCRATCHOptional.ofNullable(token));
        }
    }

    private SCRATCHConsumer<ProtegezVousServiceAuthenticationInfo> saveToken() {
        return info -> {
            final String token = info.token();
            keyValueStorage.putString(AUTHENTICATION_TOKEN_KEY, token);
            tokenObservable.notifyEventIfChanged(SCRATCHOptional.ofNullable(token));
        };
    }

    private SCRATCHConsumer<SCRATCHOperationError> clearToken() {
        return e -> {
            keyValueStorage.remove(AUTHENTICATION_TOKEN_KEY);
            tokenObservable.notifyEventIfChanged(SCRATCHOptional.empty());
        };
    }
}
