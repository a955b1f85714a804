/*
 * Serializable read-only contract for a comparative table's title, header and sections.
 */
package com.evtevia.editions.protegezvous.model.product;

import java.io.Serializable;
import java.util.List;

public interface ProductComparativeTable extends Serializable {

    String title();

    ProductComparativeTableHeader header();

    List<ProductComparativeTableSection> sections();

}
