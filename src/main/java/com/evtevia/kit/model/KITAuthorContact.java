/*
 * Read-only pair of a contact's name and its value.
 */
package com.evtevia.kit.model;

public interface KITAuthorContact
{
    String name();

    String value();
}
