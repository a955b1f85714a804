/*
 * Presents a full image page when an image is tapped. perform builds an image page view model from
 * the image, its media-info footer and the section colour. It then presents that page with two
 * named transitions taken from the tapped views.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.NavigationTransition;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.viewmodel.ImagePageViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.MediaInfoViewModel;

import java.util.Arrays;
import java.util.List;

public class ImageTapAction extends BaseAction {
    private final ImageComponent image;
    private final MediaInfoViewModel footer;
    private final KITViewModelFactory viewModelFactory;
    private final ComponentRGBColor sectionColor;

    public ImageTapAction(NavigationListener navigationListener, ImageComponent image, MediaInfoViewModel footer, KITViewModelFactory viewModelFactory, ComponentRGBColor sectionColor) {
        super(navigationListener);
        this.image = image;
        this.footer = footer;
        this.viewModelFactory = viewModelFactory;
        this.sectionColor = sectionColor;
    }

    @Override
    public void perform() {
        // A null image makes the tap a no-op: nothing is built or presented.
        if (image == null) {
            return;
        }

        ImagePageViewModel imagePageViewModel = viewModelFactory.imagePageViewModel(image, footer, sectionColor);

        // Pairs each source view's id with a name, in order: the image's id under "image" and the
        // footer's id under "footer". footer is dereferenced here, so it must be non-null whenever
        // image is.
        final List<NavigationTransition> transitions = Arrays.asList(
                new NavigationTransition(image.getViewId(), "image"),
                new NavigationTransition(footer.getViewId(), "footer"));
        // The factory's image page view model must implement RootComponent, or this cast throws
        // ClassCastException.
        RootComponent rootComponent = (RootComponent) imagePageViewModel;

        navigationListener.presentView(rootComponent, transitions);
    }
}
