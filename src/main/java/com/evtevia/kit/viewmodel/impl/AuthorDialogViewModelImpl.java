/*
 * Popup view model for the author details dialog. The constructor builds an author view model that
 * shares this object's navigation delegate. In one transaction it then sets the author, a button
 * layout chosen by whether a cover image exists, the popup view id, a close button and the section
 * colours. setNavigationListener attaches the listener to that shared delegate, so taps inside the
 * author view and the close button both reach it. load() builds the root layout afterwards.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.KITAuthor;
import com.evtevia.kit.viewmodel.AuthorDialogViewModelBase;
import com.evtevia.kit.viewmodel.AuthorDialogViewModelMeta;
import com.evtevia.kit.viewmodel.AuthorViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

public class AuthorDialogViewModelImpl extends AuthorDialogViewModelBase implements RootComponent {

    private final KITLayoutFactory layoutFactory;
    /**
     * Created at field initialisation so it can be handed to the author view model in the
     * constructor; a listener set later still applies to this same delegate.
     */
    private NavigationDelegate navigationDelegate = new NavigationDelegate();


    public AuthorDialogViewModelImpl(KITAuthor author, ComponentRGBColor sectionColor, KITLayoutFactory layoutFactory, KITViewModelFactory viewModelFactory) {
        this.layoutFactory = layoutFactory;
        final AuthorViewModel authorViewModel = viewModelFactory.authorViewModel(author, navigationDelegate, sectionColor);

        // The button layout depends on getCoverImage(): a non-null cover image selects the
        // "with_image" layout, and otherwise the "no_image" one is used.
        startTransaction().author(authorViewModel)
                .authorButtonsLayout(authorViewModel.getCoverImage() != null ? "author/author_buttons_with_image" : "author/author_buttons_no_image")
                .viewId(LayoutHelper.POPUP_VIEW_ID)
                .closeButton(ButtonComponentBase.builder()
                        .onTap(new CloseAction(navigationDelegate))
                        .viewId(LayoutHelper.getUniqueViewId())
                        .imageResource(ImageResources.MODAL_CLOSE_BUTTON)
                        .build())
                .statusBarColor(sectionColor)
                .sectionColor(sectionColor.rgb()).apply();
    }

    @Override
    public PropertyField<Component> componentField() {
        return AuthorDialogViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }


    @Override
    public void load() {
        // Builds the root layout from the fields set in the constructor, so it is meant to be
        // called after construction.
        setRootComponent(layoutFactory.createRootComponent("modals/author_dialog", this));
    }
}
