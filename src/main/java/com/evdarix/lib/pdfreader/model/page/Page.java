package com.evdarix.lib.pdfreader.model.page;

/**
 * A page of the issue: its 0-based index and the label printed on it.
 */
public class Page {

    private final int index;
    private final String label;

    public Page(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The printed page label, the 1-based page number when the description gives none.
     */
    public String getLabel() {
        return label;
    }
}
