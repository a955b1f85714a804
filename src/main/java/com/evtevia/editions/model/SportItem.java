/*
 * Serializable read-only view of one sport entry's four string fields.
 */
package com.evtevia.editions.model;

import java.io.Serializable;

public interface SportItem extends Serializable {

    String header();

    public String name();

    public String url();

    String imageUrl();
}
