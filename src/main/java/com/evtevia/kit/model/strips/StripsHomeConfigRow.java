/*
 * Read-only view of one home configuration row: its kind, cell limit and optional ad unit.
 */
package com.evtevia.kit.model.strips;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

import javax.annotation.Nullable;

public interface StripsHomeConfigRow {
    enum Type implements SCRATCHKeyType {
        NONE,
        EDITIONS,
        BREAKING_NEWS,
        MOST_POPULAR,
        INTEGRAL_EDITIONS,
        SPECIAL_EDITIONS,
        AD,
        DISTRIBUTION;

        /**
         * The key is the constant's own name, such as BREAKING_NEWS.
         */
        @Override
        public String getKey() {
            return this.name();
        }
    }

    Type type();

    Integer maxNumberOfCells();

    @Nullable String adUnit();
}
