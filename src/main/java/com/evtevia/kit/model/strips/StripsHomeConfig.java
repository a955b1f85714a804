/*
 * Read-only view of a strips home configuration as its rows.
 */
package com.evtevia.kit.model.strips;

import java.util.List;

import javax.annotation.Nonnull;

public interface StripsHomeConfig {
    @Nonnull
    List<StripsHomeConfigRow> rows();
}
