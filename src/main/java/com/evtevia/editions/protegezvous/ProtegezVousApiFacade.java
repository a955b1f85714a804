/*
 * Exposes the account calls for user sign-in: password reset, login and token validation, each
 * returning the promise from the matching HTTP service. Password reset goes through its own HTTP
 * service, while login and validation share the main one. Login is the only call that changes its
 * input, encrypting the password before the credentials are built.
 */
package com.evtevia.editions.protegezvous;

import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousAuthenticationCredentialsImpl;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousAuthenticationInfo;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousForgotPasswordResponse;
import com.evtevia.kit.service.crypto.AESCipher;

import javax.annotation.ParametersAreNonnullByDefault;

@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public class ProtegezVousApiFacade {

    private final ProtegezVousHttpService httpService;
    private final ProtegezVousForgotPasswordHttpService forgotPasswordHttpService;
    private final ItchPropertyResolver itchPropertyResolver;
    private final AESCipher cipher;

    public ProtegezVousApiFacade(ProtegezVousHttpService httpService,
            ProtegezVousForgotPasswordHttpService forgotPasswordHttpService, ItchPropertyResolver itchPropertyResolver,
            AESCipher cipher) {
        this.httpService = httpService;
        this.forgotPasswordHttpService = forgotPasswordHttpService;
        this.itchPropertyResolver = itchPropertyResolver;
        this.cipher = cipher;
    }

    public SCRATCHPromise<ProtegezVousForgotPasswordResponse> forgotPassword(String email) {
        return forgotPasswordHttpService.forgotPassword(email);
    }

    public SCRATCHPromise<ProtegezVousAuthenticationInfo> login(String email, String password) {
        // The encryption key is read from the property resolver on every login, so a changed
        // property takes effect on the next call.
        final String key = itchPropertyResolver.get(ProtegezVousConst.AUTHENTICATION_ENCRYPTION_KEY);
        // The plain password does not go into the credentials; only the cipher's AES-CBC output is
        // placed there, and the email is passed as given.
        final String encryptedPassword = cipher.aesCBC128Encrypt(password, key);
        final ProtegezVousAuthenticationCredentialsImpl impl = ProtegezVousAuthenticationCredentialsImpl.builder()
                .email(email)
                .password(encryptedPassword)
                .build();
        return httpService.login(impl);
    }

    public SCRATCHPromise<ProtegezVousAuthenticationInfo> validateAuthentication(String token) {
        return httpService.validateAuthentication(token);
    }
}
