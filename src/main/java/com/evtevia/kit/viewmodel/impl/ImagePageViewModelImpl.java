/*
 * Shows one image as a modal page. The constructor wraps the given image in a zoomable component
 * that follows the source's file, copies the media info and builds a close button. It applies
 * these, with the status bar color and a fresh footer view id, in one transaction. Tapping the
 * image fades the footer and close button out, and the next tap fades them back in. Animations and
 * closing go through a NavigationDelegate that receives its listener from setNavigationListener,
 * and load() builds the "modals/image" root component.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.ActionImpl;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentMeta;
import com.dralanor.scratch.viewmodel.layout.component.animation.Animations;
import com.dralanor.scratch.viewmodel.layout.component.animation.ViewAnimation;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.ZoomableImageComponentBase;
import com.evtevia.kit.viewmodel.ImagePageViewModelBase;
import com.evtevia.kit.viewmodel.ImagePageViewModelMeta;
import com.evtevia.kit.viewmodel.MediaInfoViewModel;
import com.evtevia.kit.viewmodel.MediaInfoViewModelImpl;
import com.evtevia.kit.viewmodel.MediaInfoViewModelMeta;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

public class ImagePageViewModelImpl extends ImagePageViewModelBase implements RootComponent {

    private final KITLayoutFactory layoutFactory;
    /**
     * One id shared by the close button and the fade animation, so the animation targets exactly
     * that button.
     */
    private final Integer closeButtonViewId;
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    private final ZoomableImageComponentBase zoomableImage;

    /**
     * False means the footer and close button are visible.
     */
    private Boolean artefactHidden = false;

    public ImagePageViewModelImpl(ImageComponent image, MediaInfoViewModel mediaInfo, KITLayoutFactory layoutFactory, ComponentRGBColor statusBarColor) {
        this.layoutFactory = layoutFactory;

        closeButtonViewId = LayoutHelper.getUniqueViewId();

        zoomableImage = setupZoomableImage(image);

        // Copies every MediaInfoViewModelMeta property field into a new MediaInfoViewModelImpl, so
        // the page holds its own instance rather than the caller's mediaInfo.
        MediaInfoViewModelImpl mediaInfoCopy = MediaInfoViewModelImpl.builder().build();
        for (PropertyField field : MediaInfoViewModelMeta.propertyFields) {
            mediaInfoCopy.updateField(field, mediaInfo.getField(field));
        }

        TransactionBuilder transactionBuilder = startTransaction()
                .thumbnail(zoomableImage)
                .mediaInfo(mediaInfoCopy)
                .closeButton(ButtonComponentImpl.builder()
                        .onTap(new CloseAction(navigationDelegate))
                        .viewId(closeButtonViewId)
                        .imageResource(ImageResources.MODAL_CLOSE_BUTTON)
                        .build())
                .statusBarColor(statusBarColor)
                .footerViewId(LayoutHelper.getUniqueViewId());

        transactionBuilder.apply();
    }

    private ZoomableImageComponentBase setupZoomableImage(ImageComponent image) {
        ZoomableImageComponentBase zoomableImage = ZoomableImageComponentBase.builder()
                .viewId(image.getViewId())
                .onTap(new ActionImpl<ImagePageViewModelImpl>(this) {
                    @Override
                        protected void perform(@Nonnull ImagePageViewModelImpl viewModel) {
                            viewModel.toggleArtefactAlpha();
                        }
                })
                .build();
        // Until the source image delivers a file, the zoomable component has none; each later file
        // event is copied over. The subscription is tied to this view model's subscription
        // manager.
        image.observeOne(ImageComponentMeta.file).subscribe(new SCRATCHObservableCallback<SCRATCHFileDescriptor>(subscriptionManager()) {
            @Override
            protected void onEvent(SCRATCHFileDescriptor file) {
                zoomableImage.setFile(file);
            }
        });
        return zoomableImage;
    }

    private void toggleArtefactAlpha() {
        // First tap: hidden becomes true and alpha 0; second tap: hidden becomes false and alpha
        // 1, each animated with duration 300 on both the footer and the close button.
        artefactHidden = !artefactHidden;
        List<Integer> viewIds = Arrays.asList(getFooterViewId(), closeButtonViewId);
        double alpha = artefactHidden ? 0 : 1;
        navigationDelegate.animateViews(new ViewAnimation(viewIds, Animations.ALPHA, alpha, 300));
    }

    @Override
    public PropertyField<Component> componentField() {
        return ImagePageViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        // The same delegate was handed to CloseAction in the constructor, so the listener set here
        // serves both the close button and the fade animations.
        this.navigationDelegate.setNavigationListener(navigationListener);
    }

    @Override
    public void load() {
        setRootComponent(layoutFactory.createRootComponent("modals/image", this));
    }

}
