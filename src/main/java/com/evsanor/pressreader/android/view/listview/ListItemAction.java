/*
 * A command for a menu row. It carries an article, a page set and a set of selected page integers
 * for a subclass's execute to use, and the adapter calls execute when the row is clicked. The
 * setters can replace any of the three after construction, so execute reads whatever values are
 * current.
 */
package com.evsanor.pressreader.android.view.listview;

import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;

import java.util.Set;

public abstract class ListItemAction {
    private Article mArticle;
    private PageSet mPageSet;
    private Set<Integer> mSelectedPages;

    public ListItemAction(Article article, PageSet pageSet, Set<Integer> selectedPages) {
        mArticle = article;
        mPageSet = pageSet;
        mSelectedPages = selectedPages;
    }

    public abstract void execute();

    public Article getArticle() {
        return mArticle;
    }

    public void setArticle(Article article) {
        mArticle = article;
    }

    public PageSet getPageSet() {
        return mPageSet;
    }

    public Set<Integer> getSelectedPages() {
        return mSelectedPages;
    }

    public void setPageSet(PageSet pageSet) {
        mPageSet = pageSet;
    }

    public void setSelectedPages(Set<Integer> selectedPages) {
        mSelectedPages = selectedPages;
    }
}
