/*
 * Base for filterable list adapters, with an empty onDestroy that subclasses can override.
 */
package com.evsanor.pressreader.android.search;

import android.widget.BaseAdapter;
import android.widget.Filterable;

public abstract class SearchAdapter extends BaseAdapter implements Filterable {
    public void onDestroy() {
    }
}
