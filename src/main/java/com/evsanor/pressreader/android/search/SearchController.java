/*
 * Saves each searched text to the search history through the ServiceLocator's database adapter,
 * then hands the parameters to the single registered listener, if one is set.
 */
package com.evsanor.pressreader.android.search;

import com.evsanor.pressreader.android.di.ServiceLocator;

public class SearchController {

    private SearchListener listener;
  
    public static final int CODE_SEARCH_NEWSPAPER = 511;

    public interface SearchListener {
        boolean searchText(SearchParams params);
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public void searchArticle(SearchParams params) {
        // History is written before the null check, so it is recorded even with no listener; the
        // listener's boolean result is ignored.
        ServiceLocator.getInstance().getSearchDbAdapter().insertHistory(params.getText());
        if (listener != null) {
            listener.searchText(params);
        }
    }

    public static class SearchStatistics {
        public int total;
        public int issue;
        public int cid;
    }
}
