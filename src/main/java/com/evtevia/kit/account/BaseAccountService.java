/*
 * Shared groundwork for AccountService implementations. It keeps the logged-in state in a behavior
 * subject, based on whether an authentication token is stored, and keeps the token and email in
 * key-value storage. It also validates credentials and emails into localized errors. start creates
 * the subscription manager and then refreshes the logged-in state, and stop and cancel release
 * that manager. Subclasses supply login, logout, forgotPassword and isAccountAccessible.
 * Skip-login is off by default, and providerLogin throws.
 */
package com.evtevia.kit.account;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.util.EmailHelper;

public abstract class BaseAccountService implements AccountService {

    protected static final int AUTHENTICATION_EMPTY_FIELDS_ERROR_CORE = 1001;
    protected static final int AUTHENTICATION_GENERIC_ERROR_CORE = 1002;
    protected static final int AUTHENTICATION_INVALID_EMAIL_ERROR_CORE = 1002;

    /**
     * A new manager is created by each start; cancel and stop cancel it.
     */
    protected SCRATCHSubscriptionManager subscriptionManager;

    /**
     * Created without an initial value, unlike the profile subject; verifyLoginState supplies the
     * value during start.
     */
    protected final SCRATCHObservableImpl<Boolean> loggedInObservable = SCRATCHObservables.behaviorSubject();

    /**
     * Seeded with an all-null profile, so new subscribers receive an empty profile before any
     * sign-in.
     */
    protected final SCRATCHObservableImpl<AccountProfile> currentProfileObservable = SCRATCHObservables.behaviorSubject(AccountProfileImpl.builder().build());

    protected final SCRATCHKeyValueStorage keyValueStorage;
    protected final StringService stringService;

    public BaseAccountService(
            SCRATCHKeyValueStorage keyValueStorage,
            StringService stringService
    ) {
        this.keyValueStorage = keyValueStorage;
        this.stringService = stringService;
    }

    @Override
    public SCRATCHObservable<Boolean> isLoggedIn() {
        return loggedInObservable;
    }

    @Override
    public void cancel() {
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
    }

    @Override
    public void start() {
        subscriptionManager = new SCRATCHSubscriptionManager();
        // The state check runs after the manager is created, so each start re-reads the stored
        // token.
        verifyLoginState();
    }

    @Override
    public void stop() {
        cancel();
    }

    @Override
    public SCRATCHObservable<AccountProfile> currentUserProfile() {
        return currentProfileObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<String>> providerLogin(LoginProvider loginProvider) {
        throw new UnsupportedOperationException("Login by provider not implemented");
    }

    /**
     * Writes the same storage key as saveAuthenticationEmail.
     */
    protected void saveEmail(String email) {
        keyValueStorage.putString("authenticationEmail", email);
    }

    protected void saveAuthenticationDetails(String token, String email) {
        saveAuthenticationToken(token);
        saveAuthenticationEmail(email);
    }

    protected void saveAuthenticationToken(String token) {
        keyValueStorage.putString("authenticationToken", token);
    }

    protected void saveAuthenticationEmail(String email) {
        keyValueStorage.putString("authenticationEmail", email);
    }

    protected String getAuthenticationToken() {
        // Returns null when no token has been stored, which verifyLoginState treats as logged out.
        return keyValueStorage.getString("authenticationToken", null);
    }

    protected String getAuthenticationEmail() {
        return keyValueStorage.getString("authenticationEmail", null);
    }

    protected void verifyLoginState() {
        // Logged in means only that a token is stored, so a saved token yields true without any
        // server check. notifyEventIfChanged skips emitting when the value matches the last one.
        loggedInObservable.notifyEventIfChanged(getAuthenticationToken() != null);
    }

    protected SCRATCHOperationError validateLoginInfo(String username, String password) {
        if (SCRATCHStringUtils.isNullOrEmpty(username) || SCRATCHStringUtils.isNullOrEmpty(password)) {
            return new SCRATCHError(AUTHENTICATION_EMPTY_FIELDS_ERROR_CORE, stringService.source().get(LocalizedString.AUTHENTICATION_EMPTY_FIELDS_ERROR));
        } else if (!EmailHelper.isValid(username.trim())) {
            return new SCRATCHError(AUTHENTICATION_INVALID_EMAIL_ERROR_CORE, stringService.source().get(LocalizedString.AUTHENTICATION_INVALID_EMAIL_ERROR));
        }
        return null;
    }

    protected SCRATCHOperationError validateEmail(String email) {
        // A null or empty email fails before trim is reached, so trim is never called on null.
        if (SCRATCHStringUtils.isNullOrEmpty(email) || !EmailHelper.isValid(email.trim())) {
            return new SCRATCHError(AUTHENTICATION_INVALID_EMAIL_ERROR_CORE, stringService.source().get(LocalizedString.AUTHENTICATION_INVALID_EMAIL_ERROR));
        }
        return null;
    }

    @Override
    public SCRATCHObservable<Boolean> allowSkipLogin() {
        // Skip-login is disabled by default; subclasses that support skipping override these
        // members.
        return SCRATCHObservables.justFalse();
    }

    @Override
    public SCRATCHObservable<Boolean> isLoginSkipped() {
        return SCRATCHObservables.justFalse();
    }

    @Override
    public void skipLogin() {
    }
}
