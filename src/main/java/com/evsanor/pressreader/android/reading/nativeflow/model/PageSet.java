package com.evsanor.pressreader.android.reading.nativeflow.model;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A set of pages of an issue saved on the server, with the collections it is bookmarked in and the
 * account that made it.
 */
public class PageSet {
    private final String mId;
    private final Service mService;
    private Set<Integer> mPages = new TreeSet<>();
    private List<BookmarkedPage> mBookmarkedPages = new ArrayList<>();
    private Set<BookmarkedCollection> mCollections = new HashSet<>();
    private String mEnAccountNumber;
    private Date mCreatedDate;

    public PageSet(String id, Service service) {
        mId = id;
        mService = service;
    }

    public PageSet(BookmarkedPageSet pageSet, Service service) {
        this(pageSet.getPageSetId(), service);
        mBookmarkedPages = new ArrayList<>(pageSet.getPages());
        for (BookmarkedPage page : mBookmarkedPages) {
            mPages.add(page.getPageNumber());
        }
    }

    /**
     * Keys Id, Pages (page numbers or page objects with PageNumber), EnAccountNumber; any case.
     */
    public static PageSet parse(JsonObject json, Service service) {
        PageSet pageSet = new PageSet(JsonHelper.getAsStringIgnoreCase(json, "Id", null), service);
        pageSet.mEnAccountNumber = JsonHelper.getAsStringIgnoreCase(json, "EnAccountNumber", null);
        JsonElement pages = JsonHelper.getIgnoreCase(json, "Pages");
        if (pages != null && pages.isJsonArray()) {
            for (JsonElement page : (JsonArray) pages) {
                if (page.isJsonPrimitive()) {
                    pageSet.mPages.add(page.getAsInt());
                } else if (page.isJsonObject()) {
                    BookmarkedPage bookmarkedPage = new BookmarkedPage(page.getAsJsonObject());
                    pageSet.mBookmarkedPages.add(bookmarkedPage);
                    pageSet.mPages.add(bookmarkedPage.getPageNumber());
                }
            }
        }
        return pageSet;
    }

    public String getId() {
        return mId;
    }

    public Service getService() {
        return mService;
    }

    public Set<Integer> getPages() {
        return mPages;
    }

    public List<BookmarkedPage> getBookmarkedPages() {
        return mBookmarkedPages;
    }

    public Set<BookmarkedCollection> getCollections() {
        return mCollections;
    }

    public void setCollections(Set<BookmarkedCollection> collections) {
        mCollections = collections != null ? collections : new HashSet<BookmarkedCollection>();
    }

    public String getEnAccountNumber() {
        return mEnAccountNumber;
    }

    public int getPagesCount() {
        return mPages.size();
    }

    /** Whether the set holds any of the given pages. */
    public boolean intersects(Set<Integer> pageNumbers) {
        return pageNumbers != null && !Collections.disjoint(mPages, pageNumbers);
    }

    /** The date of its earliest collection, once the collections are loaded. */
    public void setCreatedDate(Date createdDate) {
        mCreatedDate = createdDate;
    }

    /** The created date as a medium date of the device's locale; empty while unknown. */
    public String getCreatedDateFormatted() {
        return mCreatedDate == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(mCreatedDate);
    }

    public boolean isTheSamePages(Set<Integer> pageNumbers) {
        return pageNumbers != null && mPages.equals(new TreeSet<>(pageNumbers));
    }

    /**
     * Replaces the page numbers after the set was edited; bookmarked page data outside them is
     * dropped.
     */
    public void rebuildPages(Set<Integer> pageNumbers) {
        mPages = new TreeSet<>(pageNumbers);
        List<BookmarkedPage> kept = new ArrayList<>();
        for (BookmarkedPage page : mBookmarkedPages) {
            if (mPages.contains(page.getPageNumber())) {
                kept.add(page);
            }
        }
        mBookmarkedPages = kept;
    }

    public boolean isEmpty() {
        return mPages.isEmpty();
    }
}
