/*
 * HTTP calls to the readers backend, each returned as a SCRATCHOperation. They cover password
 * reset, email or provider login returning a ReadersUser, and logout and user fetch keyed by an
 * authentication token. evdaRixEditionTicket returns an edition ticket string and is used by
 * ReadersEvdaRixEditionPathProvider.
 */
package com.evtevia.editions.service.readers;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.editions.model.readers.ReadersForgotPasswordBody;
import com.evtevia.editions.model.readers.ReadersLoginByEmailBody;
import com.evtevia.editions.model.readers.ReadersLoginByProviderBody;
import com.evtevia.editions.model.readers.ReadersEvdaRixEditionTicketBody;
import com.evtevia.editions.model.readers.ReadersUser;

public interface ReadersHttpService {
    SCRATCHOperation<Void> forgotPassword(ReadersForgotPasswordBody body);

    SCRATCHOperation<ReadersUser> login(ReadersLoginByEmailBody body);

    SCRATCHOperation<ReadersUser> providerLogin(String provider, ReadersLoginByProviderBody body);

    SCRATCHOperation<Void> logout(String authenticationToken);

    SCRATCHOperation<ReadersUser> user(String authenticationToken);

    SCRATCHOperation<String> evdaRixEditionTicket(ReadersEvdaRixEditionTicketBody body);
}
