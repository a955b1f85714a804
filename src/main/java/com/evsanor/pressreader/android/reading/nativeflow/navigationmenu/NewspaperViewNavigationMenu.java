/*
 * Wraps an existing, already-built menu view with a fixed right-to-left flag. The menu is always
 * supported, and createView ignores root and returns the same view as getView, so no new view is
 * ever inflated.
 */
package com.evsanor.pressreader.android.reading.nativeflow.navigationmenu;

import android.view.View;
import android.view.ViewGroup;

public class NewspaperViewNavigationMenu implements NavigationMenu {

    private View mView;
    private boolean mIsRightToLeft;

    public NewspaperViewNavigationMenu(View newspaperMenuView, boolean isRightToLeft) {
        mView = newspaperMenuView;
        mIsRightToLeft = isRightToLeft;
    }

    @Override
    public boolean isRightToLeft() {
        return mIsRightToLeft;
    }

    @Override
    public boolean supported() {
        return true;
    }

    @Override
    public View createView(ViewGroup root) {
        return mView;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void reload(int reason) {
        // NewspaperViewNavigationMenu does not support reload
    }
}
