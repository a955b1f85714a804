/*
 * Bookmark-dialog presenter for a set of pages of one issue. The constructor injects the data
 * service and keeps the issue, pages, page set, optional cached collections JSON and the ids of
 * the collections already holding the pages. The base class uses the cache and those ids when
 * loading collections. Saving sends the selected collection ids together with the issue and pages.
 * isTheSameSelection and secondarySaveCondition let the dialog check whether anything changed and
 * whether any pages are chosen.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.presenter;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.net.CollectionsService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.BookmarkCollectionsAdapter;
import com.google.gson.JsonElement;

import io.reactivex.Completable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Edits which collections a set of pages of an issue is bookmarked in; the pages may be changed
 * in the dialog too.
 */
public class PageSetCollectionsPresenter extends CollectionsPresenter {
    private final Issue mIssue;
    private final Set<Integer> mPages;
    private final PageSet mPageSet;

    public PageSetCollectionsPresenter(Service service, Issue issue, Set<Integer> pages, PageSet pageSet,
                                       JsonElement cachedCollectionsData, Set<String> selectedList) {
        // Must run before anything else, since the base class's loadCollections, saveCollection
        // and deleteCollection use the injected mCollectionsService.
        ServiceLocator.getInstance().getServiceComponent().inject(this);
        mService = service;
        mIssue = issue;
        mPages = pages;
        mPageSet = pageSet;
        // Used by the first loadCollections call only, and only when it is a JSON array; later
        // calls go to the service.
        mCachedCollectionsData = cachedCollectionsData;
        // Matched against each collection's getId() to mark it as assigned; null leaves every
        // collection unmarked.
        mBookmarkCollections = selectedList;
    }

    @Override
    protected BookmarkCollectionsAdapter createAdapter(List<Collection> collections) {
        // Passes the page set and true, whereas CollectionsAdapter passes nulls and false.
        return new BookmarkCollectionsAdapter(collections, mIssue, mPages, mPageSet, true);
    }

    @Override
    public Completable saveToCollections(Set<Collection> selectedCollections) {
        return CollectionsService.addToCollections(mService, mIssue, mPages, mPageSet, Collection.extractIds(selectedCollections));
    }

    /**
     * The same collections as before and, for an existing set, the same pages.
     */
    @Override
    public boolean isTheSameSelection(Set<Collection> selectedCollections) {
        // A null list counts as an empty set, so with no earlier collections and nothing selected
        // the selection is the same.
        Set<String> before = mBookmarkCollections == null ? new HashSet<String>() : mBookmarkCollections;
        // With no page set (a new bookmark), the pages are not compared.
        boolean samePages = mPageSet == null || mPageSet.isTheSamePages(mPages);
        // Set equality ignores order: {"a","b"} equals {"b","a"}.
        return samePages && before.equals(Collection.extractIds(selectedCollections));
    }

    @Override
    public boolean secondarySaveCondition() {
        // False for null or empty pages.
        return mPages != null && !mPages.isEmpty();
    }
}
