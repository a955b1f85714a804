/*
 * Serializable abstract type exposing two string accessors, platform and productId.
 */
package com.evtevia.kit.model;

import java.io.Serializable;

public abstract class KITProductInfo implements Serializable {

  public abstract String platform();

  public abstract String productId();

}
