package com.evsanor.pressreader.android.search;

import android.widget.Filter;

import io.reactivex.Observable;

/**
 * A Filter whose work runs through Rx: doFilter finds the results for a text, displayData shows
 * them. The platform filtering path is not used and finds nothing.
 */
public abstract class SearchFilter<T extends SearchFilterDataBase> extends Filter {

    public abstract Observable<T> doFilter(String constraint);

    public abstract void displayData(T filterResults);

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        return new FilterResults();
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
    }
}
