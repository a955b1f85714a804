/*
 * Read-only view of a customer's name parts, contact details, image URL, auto-renewal flag and web
 * purchases.
 */
package com.evtevia.editions.protegezvous.model.authentication;

import java.util.List;

public interface ProtegezVousAuthenticationInfoSummary {
    String fullName();

    String firstName();

    String lastName();

    String email();

    String phone();

    String zipCode();

    String imageUrl();

    boolean autoRenewal();

    List<ProtegezVousWebPurchase> purchases();
}
