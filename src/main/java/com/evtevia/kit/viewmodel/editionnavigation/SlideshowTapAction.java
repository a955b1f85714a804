/*
 * Presents a slideshow view model as a new view when tapped, and does nothing when no view model
 * was given.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.viewmodel.SlideshowViewModel;
import com.evtevia.kit.viewmodel.impl.RootComponentHolder;

import java.util.Collections;

public class SlideshowTapAction extends BaseAction {

    private final SlideshowViewModel slideshowViewModel;

    public SlideshowTapAction(NavigationListener navigationListener, SlideshowViewModel slideshowViewModel) {
        super(navigationListener);

        this.slideshowViewModel = slideshowViewModel;
    }

    @Override
    public void perform() {

        if (this.slideshowViewModel != null) {
            // The cast throws ClassCastException unless the view model also implements
            // RootComponent; the call passes an empty list as the extra argument.
            this.navigationListener.presentView(new RootComponentHolder((RootComponent) this.slideshowViewModel), Collections.emptyList());
        }
    }
}
