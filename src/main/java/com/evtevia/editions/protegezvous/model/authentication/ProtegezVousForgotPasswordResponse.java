/*
 * Read-only view of a reply with a nullable success flag and a message.
 */
package com.evtevia.editions.protegezvous.model.authentication;

public interface ProtegezVousForgotPasswordResponse {

    Boolean success();
    String message();
}
