/*
 * A two-line row for a page-set action, with a subtitle that the adapter shows under the title. It
 * carries the save-to-collection description, which becomes "Popup" followed by that text.
 */
package com.evsanor.pressreader.android.view.listview;

import com.evsanor.pressreader.android.R;

public class PageSetListItem extends CommonListItem {
    private String mSubTitle;

    public PageSetListItem(int type, int icon, String title, String subTitle, ListItemAction action) {
        super(type, icon, title, action);
        // A different layout from the default, so the adapter inflates again instead of reusing a
        // one-line view.
        mCustomLayoutId = R.layout.menu_list_item_two_line;
        mSubTitle = subTitle;
        setContentDescription(R.string.save_to_collection);
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    /**
     * Switches between the filled bookmark icon with the main green tint and the outline icon with
     * white.
     */
    public void setIsSaved(boolean isSaved) {
        mIcon = isSaved ? R.drawable.ic_bookmark_filled : R.drawable.ic_bookmark;
        setIconTintColor(isSaved ? R.color.pressreader_main_green : R.color.white);
    }
}
