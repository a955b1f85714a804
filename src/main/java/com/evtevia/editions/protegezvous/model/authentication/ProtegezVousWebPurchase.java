/*
 * Read-only view of a web purchase: a product code plus start and end dates.
 */
package com.evtevia.editions.protegezvous.model.authentication;

import java.util.Date;

@SuppressWarnings("all")
public interface ProtegezVousWebPurchase {
  String productCode();

  Date startDate();

  Date endDate();
}
