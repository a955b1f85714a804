/*
 * Declares the main authentication calls: service login for the API token, user login, and token
 * validation, each returning a promise of the server's answer.
 */
package com.evtevia.editions.protegezvous;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousAuthenticationCredentials;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousAuthenticationInfo;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousServiceAuthenticationCredentials;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousServiceAuthenticationInfo;

public interface ProtegezVousHttpService {

    /**
     * Used by the token repository with the configured service username and password.
     */
    SCRATCHPromise<ProtegezVousServiceAuthenticationInfo> apiLogin(ProtegezVousServiceAuthenticationCredentials credentials);

    /**
     * The facade passes credentials whose password has already been encrypted.
     */
    SCRATCHPromise<ProtegezVousAuthenticationInfo> login(ProtegezVousAuthenticationCredentials credentials);

    SCRATCHPromise<ProtegezVousAuthenticationInfo> validateAuthentication(String authToken);


}
