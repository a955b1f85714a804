/*
 * Opens a media-info page for a tapped media item. perform asks the factory for a media info page
 * view model built from the item and the section colour. It then presents that page with a single
 * named transition.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.NavigationTransition;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.MediaInfoPageViewModel;
import com.evtevia.kit.viewmodel.MediaInfoViewModel;

import java.util.Arrays;
import java.util.List;

public class MediaInfoTapAction extends BaseAction {

    private final MediaInfoViewModel mediaInfo;
    private final ComponentRGBColor sectionColor;
    private final KITViewModelFactory viewModelFactory;

    public MediaInfoTapAction(NavigationListener navigationListener,
                              MediaInfoViewModel mediaInfo, ComponentRGBColor sectionColor,
                              KITViewModelFactory viewModelFactory) {
        super(navigationListener);
        this.mediaInfo = mediaInfo;
        this.sectionColor = sectionColor;
        this.viewModelFactory = viewModelFactory;
    }

    @Override
    public void perform() {
        // A null media info ends the tap without building or presenting anything.
        if (mediaInfo == null) {
            return;
        }

        MediaInfoPageViewModel mediaInfoPageViewModel = viewModelFactory.mediaInfoPageViewModel(mediaInfo, sectionColor);

        // The transition's view id comes from the newly built page view model, not from the tapped
        // media info, and is named "mediaInfoDialog".
        final List<NavigationTransition> transitions = Arrays.asList(
                new NavigationTransition(mediaInfoPageViewModel.getViewId(), "mediaInfoDialog"));
        // Throws ClassCastException if the page view model does not implement RootComponent.
        RootComponent rootComponent = (RootComponent) mediaInfoPageViewModel;

        navigationListener.presentView(rootComponent, transitions);
    }
}
