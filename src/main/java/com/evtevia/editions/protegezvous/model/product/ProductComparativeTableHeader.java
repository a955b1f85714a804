/*
 * Serializable contract exposing a table header's first and last column titles.
 */
package com.evtevia.editions.protegezvous.model.product;

import java.io.Serializable;

public interface ProductComparativeTableHeader extends Serializable {

    String firstColumnTitle();

    String lastColumnTitle();

}
