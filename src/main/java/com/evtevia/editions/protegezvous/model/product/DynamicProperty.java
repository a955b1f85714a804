/*
 * Serializable read-only view of a titled group with an icon URL and a list of subgroups.
 */
package com.evtevia.editions.protegezvous.model.product;

import java.io.Serializable;
import java.util.List;

public interface DynamicProperty extends Serializable {
    String title();
    String iconUrl();
    List<DynamicPropertySubGroup> subgroups();
}
