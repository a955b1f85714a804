/*
 * Checks an entered debug-view password by hashing it with MD5 and comparing the hash with the
 * first value published by the runtime configuration's debugViewPassword observable.
 * validatePassword wraps that first value in a promise and maps it through ValidatePasswordMapper,
 * which hashes the input once, when it is constructed. The configured value is compared directly
 * against the hash, so it has to be stored as a digest in the same string form
 * SCRATCHDigestUtils.getDigest produces.
 */
package com.evtevia.kit.util;

import com.dralanor.scratch.core.crypto.SCRATCHDigestTypes;
import com.dralanor.scratch.core.crypto.SCRATCHDigestUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.evtevia.kit.service.RuntimeConfigService;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

public class DebugViewPasswordValidatorImpl implements DebugViewPasswordValidator {

    private final SCRATCHObservable<SCRATCHOptional<String>> requiredPassword;

    public DebugViewPasswordValidatorImpl(RuntimeConfigService runtimeConfigService) {
        requiredPassword = runtimeConfigService.debugViewPassword();
    }

    @Nonnull
    @Override
    public SCRATCHPromise<Boolean> validatePassword(@Nullable String input) {
        // A new mapper is built on every call, so each validation hashes its input exactly once.
        return SCRATCHPromise.fromSingle(requiredPassword.first()).map(new ValidatePasswordMapper(input));
    }

    @ParametersAreNonnullByDefault
    private static class ValidatePasswordMapper implements SCRATCHFunction<SCRATCHOptional<String>, Boolean> {

        // MD5 digest of the entered password, compared against the configured digest
        @Nullable
        private final String password;

        ValidatePasswordMapper(@Nullable String password) {
            this.password = digest(password);
        }

        @Nullable
        private String digest(@Nullable String input) {
            if (input == null) {
                return null;
            }
            return SCRATCHDigestUtils.getDigest(SCRATCHDigestTypes.MD5, input);
        }

        @Override
        public Boolean apply(SCRATCHOptional<String> requiredPassword) {
            // When no password is configured, validation fails whatever the input.
            if (!requiredPassword.isPresent()) {
                return false;
            }
            // A null input leaves the digest null, and equals(null) returns false, so a null input
            // never validates.
            return requiredPassword.get().equals(password);
        }
    }
}
