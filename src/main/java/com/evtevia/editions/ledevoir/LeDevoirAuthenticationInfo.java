/*
 * Read-only view of an authentication result as an email address and a token.
 */
package com.evtevia.editions.ledevoir;

public interface LeDevoirAuthenticationInfo {

    String email();

    String token();

}
