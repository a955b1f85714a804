/*
 * Serializable read-only view of one subgroup: whether it is displayed, its title, subtitle and
 * tooltip, and its product properties.
 */
package com.evtevia.editions.protegezvous.model.product;

import java.io.Serializable;
import java.util.List;

public interface DynamicPropertySubGroup extends Serializable {
    boolean displayed();
    String title();
    String subtitle();
    String tooltip();
    List<ProductProperty> properties();
}
