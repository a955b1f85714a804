/*
 * Contract for a navigation menu that can be built as a view, reloaded for a stated reason and
 * report its layout direction.
 */
package com.evsanor.pressreader.android.reading.nativeflow.navigationmenu;

import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface NavigationMenu {

    /**
     * Values 0 to 2 are the allowed ReloadReason arguments, and the annotation is kept only in
     * source.
     */
    int RELOAD_REASON_ACCOUNT_CHANGED = 0;
    int RELOAD_REASON_PANEL_OPENED = 1;
    int RELOAD_REASON_NEED_UPDATE_COUNTERS = 2;

    @Retention(RetentionPolicy.SOURCE)
    @interface ReloadReason {
    }

    boolean supported();

    View createView(ViewGroup root);

    View getView();

    void reload(@ReloadReason int reason);

    boolean isRightToLeft();
}
