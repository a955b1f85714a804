/*
 * Wraps a media info view model in a pop-up page with a close button and a given status bar color.
 * The constructor copies every field listed in MediaInfoViewModelMeta into a new
 * MediaInfoViewModelImpl and sets up the page. load later builds the media_info modal layout from
 * these fields. Closing goes through a NavigationDelegate whose listener is supplied through
 * setNavigationListener.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.viewmodel.MediaInfoPageViewModelBase;
import com.evtevia.kit.viewmodel.MediaInfoPageViewModelMeta;
import com.evtevia.kit.viewmodel.MediaInfoViewModel;
import com.evtevia.kit.viewmodel.MediaInfoViewModelImpl;
import com.evtevia.kit.viewmodel.MediaInfoViewModelMeta;

public class MediaInfoPageViewModelImpl extends MediaInfoPageViewModelBase implements RootComponent {
    private final KITLayoutFactory layoutFactory;
    /**
     * The close button's action holds this delegate, so a listener set after construction still
     * receives the close.
     */
    private NavigationDelegate navigationDelegate = new NavigationDelegate();

    public MediaInfoPageViewModelImpl(MediaInfoViewModel viewModel, ComponentRGBColor statusBarColor, KITLayoutFactory layoutFactory) {
        this.layoutFactory = layoutFactory;
        MediaInfoViewModelImpl mediaInfoViewModel = MediaInfoViewModelImpl
                .builder()
                .build();

        // Each value is read once here, and the page is given the new instance rather than the
        // view model passed in.
        for (PropertyField propertyField : MediaInfoViewModelMeta.propertyFields) {
            mediaInfoViewModel.updateField(propertyField, viewModel.getField(propertyField));
        }

        startTransaction()
                .mediaInfo(mediaInfoViewModel)
                .viewId(LayoutHelper.POPUP_VIEW_ID)
                .closeButton(ButtonComponentImpl
                        .builder()
                        .onTap(new CloseAction(navigationDelegate))
                        .viewId(LayoutHelper.getUniqueViewId())
                        .imageResource(ImageResources.VIDEO_INFO_BUTTON_CLOSE)
                        .build())
                .statusBarColor(statusBarColor)
                .apply();
    }

    @Override
    public PropertyField<Component> componentField() {
        return MediaInfoPageViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    @Override
    public void load() {
        // Builds the layout from the fields set in the constructor.
        setRootComponent(layoutFactory.createRootComponent("modals/media_info", this));
    }
}
