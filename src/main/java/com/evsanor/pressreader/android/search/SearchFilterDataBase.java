/*
 * Pairs a search text with the generic data found for it.
 */
package com.evsanor.pressreader.android.search;

public class SearchFilterDataBase<T> {
    public String searchText;
    public T data;
}
