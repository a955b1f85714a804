/*
 * Tap action that asks the navigation listener to open the stored URL and passes the stored color
 * along unchanged. Both values are fixed at construction and reused on every perform.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.layout.navigation.NavigationListener;

public class AuthorTwitterTapAction extends BaseAction {
    private final String twitterUrl;
    private final ComponentRGBColor color;

    public AuthorTwitterTapAction(NavigationListener navigationListener, String twitterUrl, ComponentRGBColor color) {
        super(navigationListener);
        this.twitterUrl = twitterUrl;
        this.color = color;
    }

    @Override
    public void perform() {
        navigationListener.openURL(twitterUrl, color);
    }
}
