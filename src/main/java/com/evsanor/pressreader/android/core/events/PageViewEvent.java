/*
 * Carries a reader UI action from the Actions enum and, optionally, the View that raised it; the
 * action is final, and view stays null when the one-argument constructor is used.
 */
package com.evsanor.pressreader.android.core.events;

import android.view.View;

public class PageViewEvent {

    public final Actions actions;
    public View view;

    public PageViewEvent(Actions actions) {
        this.actions = actions;
    }

    public PageViewEvent(Actions actions, View view) {
        this(actions);
        this.view = view;
    }

    public enum Actions {
        Title, PageSlider, SetCurrentPage, PageMode, PageView, TextView, Radio, Font, FontIncrease, FontDecrease, More, Favorites,Share,
        Bookmarks
    }
}
