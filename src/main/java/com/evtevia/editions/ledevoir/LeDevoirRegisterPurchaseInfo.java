/*
 * Read-only view of a purchase registration's five values.
 */
package com.evtevia.editions.ledevoir;

import java.util.Date;

public interface LeDevoirRegisterPurchaseInfo {

  Date date();

  String productId();

  String receipt();

  String email();

  String deviceId();

}
