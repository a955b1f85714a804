/*
 * Enum with two edition kinds and no further behavior.
 */
package com.evtevia.kit.model;

public enum EditionType {
    REGULAR, SPECIAL
}
