package com.evsanor.pressreader.android;

/**
 * An activity that hosts the navigation bar and its popup menu.
 */
public interface NavigationBarActivity {

    /** Whether the navigation bar's popup menu is showing. */
    boolean isPopupVisible();
}
