/*
 * Read-only contract for a product score: integer value, tooltip text and image URL.
 */
package com.evtevia.editions.protegezvous.model.product;

import java.io.Serializable;

public interface ProductScore extends Serializable {
    int value();

    String tooltip();

    String imageUrl();
}
