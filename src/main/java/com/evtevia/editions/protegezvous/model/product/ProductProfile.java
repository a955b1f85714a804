/*
 * Read-only view of a product profile: a title and a description.
 */
package com.evtevia.editions.protegezvous.model.product;

import java.io.Serializable;

public interface ProductProfile extends Serializable {

    String title();

    String description();
}
