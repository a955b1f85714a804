/*
 * Read-only view of one table section: a title and its product sheets.
 */
package com.evtevia.editions.protegezvous.model.product;

import java.io.Serializable;
import java.util.List;

public interface ProductComparativeTableSection extends Serializable {

    String title();

    List<ProductSheet> products();
}
