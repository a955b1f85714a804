/*
 * A row whose instance initializer sets the divider type, so the adapter draws it as a plain
 * spacer.
 */
package com.evsanor.pressreader.android.view.listview;

public class DividerListItem extends CommonListItem {
    {
        mType = CommonListItem.TYPE_DIVIDER;
    }
}
