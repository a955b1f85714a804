/*
 * Read-only view of an authenticated user's numeric id and customer summary.
 */
package com.evtevia.editions.protegezvous.model.authentication;

public interface ProtegezVousAuthenticationInfo {
    int userId();
    ProtegezVousAuthenticationInfoSummary customerSummary();
}
