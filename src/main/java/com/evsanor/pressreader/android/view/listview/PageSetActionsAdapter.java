/*
 * Adapter that can turn all its rows on or off at once, then redraws.
 */
package com.evsanor.pressreader.android.view.listview;

import android.content.Context;

import com.evsanor.pressreader.android.core.NetworkConnectionManager;

import java.util.List;

public class PageSetActionsAdapter extends CommonListItemBaseAdapter {

    public PageSetActionsAdapter(Context context, List<CommonListItem> data) {
        super(context, data);
    }

    public void changeActionsEnabled(boolean enabled) {
        for (CommonListItem item : mData) {
            // A row is enabled only when enabled is true and it either doesn't need the network or
            // a connection is available now.
            item.setEnabled(enabled && (!item.isRequiresNetwork() || NetworkConnectionManager.isNetworkAvailable()));
        }
        notifyDataSetChanged();
    }
}
