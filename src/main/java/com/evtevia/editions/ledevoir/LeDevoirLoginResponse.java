/*
 * Gives the token string carried by the result of a login operation.
 */
package com.evtevia.editions.ledevoir;

public interface LeDevoirLoginResponse {
    String token();
}
