/*
 * Read-only contract for a full product sheet: title, price text, score, profiles, strengths,
 * weaknesses, visuals, dynamic properties and a choice tag.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.evtevia.kit.model.KITVisual;

import java.io.Serializable;
import java.util.List;

public interface ProductSheet extends Serializable {
    String title();

    String price();

    ProductScore score();

    List<ProductProfile> profiles();

    List<String> strengths();

    List<String> weaknesses();

    List<KITVisual> visuals();

    List<DynamicProperty> dynamicProperties();

    ProductTag tag();

    enum ProductTag {
        BEST_CHOICE,
        GOOD_CHOICE,
        BAD_CHOICE
    }
}
