/*
 * Serializable read view of a sport configuration's non-null item list.
 */
package com.evtevia.editions.model;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nonnull;

public interface SportConfig extends Serializable {

    @Nonnull
    List<SportItem> sports();
}
