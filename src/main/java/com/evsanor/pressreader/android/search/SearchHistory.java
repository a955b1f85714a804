/*
 * Equality and hash depend on value alone, so entries with the same text, or two null values,
 * count as duplicates in sets and maps.
 */
package com.evsanor.pressreader.android.search;

/**
 * A text searched for before.
 */
public class SearchHistory {
    public final String value;

    public SearchHistory(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchHistory && java.util.Objects.equals(value, ((SearchHistory) o).value);
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }
}
