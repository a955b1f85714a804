/*
 * Shows a radio-style menu on top of the common list adapter. Type-0 rows take their title check
 * mark from the item's selected flag, and show a divider only when the next row is also type 0.
 */
package com.evsanor.pressreader.android.view.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.evsanor.pressreader.android.R;

import java.util.List;

public class RadioListItemBaseAdapter extends CommonListItemBaseAdapter {

    public RadioListItemBaseAdapter(Context context, List<CommonListItem> list) {
        super(context, list, R.style.Theme_Pressreader);
        mItemLayout = R.layout.menu_list_item_light_radio;
        mHeaderLayout = R.layout.menu_list_item_header_light_line;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)   {
        final View v = super.getView(position, convertView, parent);
        if (getItem(position).mType == 0) {
            // Clears any activated state the reused row may carry, so only the check mark shows
            // the selection.
            v.setActivated(false);
            View view = v.findViewById(R.id.title);
            if (view instanceof CheckedTextView) {
                ((CheckedTextView) view).setChecked(getItem(position).mSelected);
            }
            view =  v.findViewById(R.id.divider);
            if (view != null) {
                // Example: if type-0 rows 0 to 2 are followed by a header, only rows 0 and 1 show
                // a divider. INVISIBLE keeps the row height unchanged.
                view.setVisibility(position >= getCount() - 1 || mData.get(position + 1).mType != 0 ? View.INVISIBLE : View.VISIBLE);
            }
        }
        return v;
    }

}
