/*
 * Stand-in for the overscroll-decor library (me.everything:overscroll-decor-android), which no
 * registry serves: the members the app calls, with a plain vertical bounce.
 */
package me.everything.android.ui.overscroll;

import android.view.View;

public interface IOverScrollDecor {
    View getView();

    void setOverScrollUpdateListener(IOverScrollUpdateListener listener);

    void setOverScrollStateListener(IOverScrollStateListener listener);

    void detach();
}
