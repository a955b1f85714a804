/*
 * Read-only view of an error as a numeric code and a message.
 */
package com.evtevia.editions.ledevoir;

public interface LeDevoirError {

    int code();

    String message();

}
