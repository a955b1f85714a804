/*
 * Tap action whose perform hands the stored address to the navigation listener's openEmailClient.
 * The address is fixed at construction.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

import com.evtevia.kit.layout.navigation.NavigationListener;

public class AuthorEmailTapAction extends BaseAction {
    private final String emailAddress;

    public AuthorEmailTapAction(NavigationListener navigationListener, String emailAddress) {
        super(navigationListener);
        this.emailAddress = emailAddress;
    }

    @Override
    public void perform() {
        navigationListener.openEmailClient(emailAddress);
    }
}
