/*
 * A ListPopupWindow that is always modal, no wider than a scaled 320 units, and shifted up by one
 * action bar height. Each constructor funnels into init, and createThemed first wraps the context
 * in the app theme. show and dismiss print any Throwable instead of passing it on.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import androidx.appcompat.widget.ListPopupWindow;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.di.ServiceLocator;

public class ListPopupWindowEx extends ListPopupWindow {

    public static ListPopupWindowEx createThemed(Context context) {
        return new ListPopupWindowEx(new ContextThemeWrapper(context,
                R.style.Theme_Pressreader));
    }

    public ListPopupWindowEx(Context context) {
        super(context);
        init();
    }

    public ListPopupWindowEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListPopupWindowEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        setModal(true);
        // Screen width comes from the application context held by ServiceLocator, not the popup's
        // own context. The popup takes the smaller of that width and 320 scaled by
        // getDimensionSize.
        int screenWidth = ((WindowManager)ServiceLocator.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int popupWidth = Math.min(screenWidth, GlobalConfiguration.getDimensionSize(320));

        setContentWidth(popupWidth);
        // A negative offset of one action bar height moves the popup up by that many pixels.
        setVerticalOffset(-ServiceLocator.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material)); // toolbar height
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
