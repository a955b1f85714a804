/*
 * Declares the password-reset call, which takes the account email and returns a promise of the
 * server's response.
 */
package com.evtevia.editions.protegezvous;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousForgotPasswordResponse;

public interface ProtegezVousForgotPasswordHttpService {

    SCRATCHPromise<ProtegezVousForgotPasswordResponse> forgotPassword(String email);
}
