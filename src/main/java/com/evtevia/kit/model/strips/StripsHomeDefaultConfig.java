/*
 * Supplies a fixed home strip layout of five rows, each built with only a type and a cell limit.
 * The constructor builds all the rows once, and rows() returns that same list on every call.
 */
package com.evtevia.kit.model.strips;

import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

@FieldsAreNonnullByDefault
public class StripsHomeDefaultConfig implements StripsHomeConfig {

    /**
     * Cell limits per row: breaking news allows 10 and each of the other four rows allows 5.
     */
    private static final int EDITIONS_ROW_MAX_CELLS = 5;
    private static final int INTEGRAL_EDITIONS_ROW_MAX_CELLS = 5;
    private static final int MOST_POPULAR_ROW_MAX_CELLS = 5;
    private static final int BREAKING_NEWS_ROW_MAX_CELLS = 10;
    private static final int SPECIAL_EDITIONS_ROW_MAX_CELLS = 5;

    private final List<StripsHomeConfigRow> rows;

    public StripsHomeDefaultConfig() {
        // The list order is the layout order: editions, integral editions, most popular, breaking
        // news, special editions. This differs from the order in which the factory methods are
        // declared. Arrays.asList gives a fixed-size list, so add or remove on the result throws
        // UnsupportedOperationException.
        rows = Arrays.asList(editionsRow(), integralEditionsRow(), mostPopularRow(), breakingNewsRow(), specialEditionsRow());
    }

    private static StripsHomeConfigRow editionsRow() {
        // No default row sets adUnit.
        return StripsHomeConfigRowImpl.builder()
                .type(StripsHomeConfigRow.Type.EDITIONS)
                .maxNumberOfCells(EDITIONS_ROW_MAX_CELLS)
                .build();
    }

    private static StripsHomeConfigRow breakingNewsRow() {
        return StripsHomeConfigRowImpl.builder()
                .type(StripsHomeConfigRow.Type.BREAKING_NEWS)
                .maxNumberOfCells(BREAKING_NEWS_ROW_MAX_CELLS)
                .build();
    }

    private static StripsHomeConfigRow mostPopularRow() {
        return StripsHomeConfigRowImpl.builder()
                .type(StripsHomeConfigRow.Type.MOST_POPULAR)
                .maxNumberOfCells(MOST_POPULAR_ROW_MAX_CELLS)
                .build();
    }

    private static StripsHomeConfigRow integralEditionsRow() {
        return StripsHomeConfigRowImpl.builder()
                .type(StripsHomeConfigRow.Type.INTEGRAL_EDITIONS)
                .maxNumberOfCells(INTEGRAL_EDITIONS_ROW_MAX_CELLS)
                .build();
    }

    private static StripsHomeConfigRow specialEditionsRow() {
        return StripsHomeConfigRowImpl.builder()
                .type(StripsHomeConfigRow.Type.SPECIAL_EDITIONS)
                .maxNumberOfCells(SPECIAL_EDITIONS_ROW_MAX_CELLS)
                .build();
    }

    /**
     * Returns the shared list, so a set() by one caller is seen by every later caller.
     */
    @Nonnull
    @Override
    public List<StripsHomeConfigRow> rows() {
        return rows;
    }
}
