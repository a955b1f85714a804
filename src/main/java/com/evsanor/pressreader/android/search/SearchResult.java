/*
 * A value object for one search hit holding an id, title, optional date and a count. The setters
 * turn a null id or title into an empty string, so equals and hashCode, which use only id and
 * title, never meet null; date and count play no part in equality. The one-argument constructor
 * gives an empty id and no date.
 */
package com.evsanor.pressreader.android.search;

import java.util.Date;

public class SearchResult {

    private String mId;
    private String mTitle;
    private Date mDate;
    private int mCount;

    public SearchResult(String title) {
        this("", title, null);
    }
    
    public SearchResult(String id, String title, Date date) {
        setId(id);
        setTitle(title);
        setDate(date);
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id == null ? "" : id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title == null ? "" : title;
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && other instanceof SearchResult) {
            SearchResult that = (SearchResult) other;
            return that.mId.equals(this.mId) && that.mTitle.equals(this.mTitle);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return 31 * mId.hashCode() + mTitle.hashCode();
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public Date getDate() {
        return mDate;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public int getCount() {
        return mCount;
    }
}
