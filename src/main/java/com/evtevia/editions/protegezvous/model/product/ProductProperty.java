/*
 * Read-only contract for one typed product attribute: a kind from the enum plus its value as text.
 */
package com.evtevia.editions.protegezvous.model.product;

import java.io.Serializable;

public interface ProductProperty extends Serializable {
    ProductPropertyType type();

    String value();

    enum ProductPropertyType {
        STRING,
        RATING,
        BOOLEAN,
        IMAGE_URL
    }
}
