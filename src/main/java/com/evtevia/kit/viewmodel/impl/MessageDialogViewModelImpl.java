/*
 * Builds a pop-up message dialog with a title, a message, a header color and a close button. The
 * page's close action and the close button's tap both go through one NavigationDelegate, whose
 * listener is supplied later through setNavigationListener. load then builds the message_dialog
 * modal layout from the fields set in the constructor.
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
import com.evtevia.kit.viewmodel.DialogUtils;
import com.evtevia.kit.viewmodel.MessageDialogViewModelBase;
import com.evtevia.kit.viewmodel.MessageDialogViewModelMeta;

public class MessageDialogViewModelImpl extends MessageDialogViewModelBase implements RootComponent {
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    private final KITLayoutFactory layoutFactory;

    public MessageDialogViewModelImpl(String title, String message, ComponentRGBColor headerColor, KITLayoutFactory layoutFactory) {
        this.layoutFactory = layoutFactory;

        startTransaction()
                .title(title)
                .message(message)
                .closeAction(new CloseAction(navigationDelegate))
                .statusBarColor(DialogUtils.statusBarColor())
                .headerColor(headerColor)
                .closeButton(ButtonComponentImpl
                        .builder()
                        .onTap(new CloseAction(navigationDelegate))
                        .imageResource(ImageResources.MODAL_CLOSE_BUTTON)
                        .build())
                .viewId(LayoutHelper.POPUP_VIEW_ID)
                .apply();
    }

    @Override
    public PropertyField<Component> componentField() {
        return MessageDialogViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    @Override
    public void load() {
        setRootComponent(layoutFactory.createRootComponent("modals/message_dialog", this));
    }
}
