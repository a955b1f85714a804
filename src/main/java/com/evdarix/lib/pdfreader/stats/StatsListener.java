package com.evdarix.lib.pdfreader.stats;

import com.evdarix.lib.pdfreader.PdfReader;

/**
 * Receives the reading statistics of a reader, set by the host with PdfReader.setStatsListener.
 */
public interface StatsListener {
    /**
     * @param pageNumber the 1-based number of the page that came into view
     */
    void onMoveToPageNumber(PdfReader reader, int pageNumber);
}
