/*
 * Navigation panel variant whose two show overrides do nothing, so calling show never changes it.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.util.AttributeSet;

public class NewspaperViewNavigationInDrawerPanel extends NewspaperViewNavigationPanel {

    public NewspaperViewNavigationInDrawerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void show(boolean animation) {
    }

    @Override
    public void show(boolean show, int delay) {
    }

}
