/*
 * Drives a popup that asks for a password before opening the debug screen. The constructor fills
 * the inherited fields in one transaction, wiring the password field's return key and
 * validateAction to validatePassword() and the close button to close(). load() builds the root
 * layout. Validation runs asynchronously: on success the popup navigates back first and only then
 * presents the debug view model, and on failure a message dialog is shown and the popup stays
 * open.
 */
package com.evtevia.kit.viewmodel.settings;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponentImpl;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.service.MessageService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.tomovetoscratch.SCRATCHConsumerWithWeakParent;
import com.evtevia.kit.util.DebugViewPasswordValidator;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.debug.DebugViewModel;

import java.util.Collections;

import javax.annotation.Nonnull;

@FieldsAndParametersAreNonnullByDefault
public class DebugViewPasswordScreenViewModelImpl extends DebugViewPasswordScreenViewModelBase implements RootComponent {

    /**
     * Holds the listener passed to setNavigationListener. It is used for going back, for
     * presenting the debug screen, and is also handed to that screen's view model.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();

    private final KITLayoutFactory layoutFactory;
    private final KITViewModelFactory viewModelFactory;
    private final DebugViewPasswordValidator debugViewPasswordValidator;
    private final StringService stringService;
    private final MessageService messageService;

    public DebugViewPasswordScreenViewModelImpl(KITLayoutFactory layoutFactory,
                                                KITViewModelFactory viewModelFactory,
                                                DebugViewPasswordValidator debugViewPasswordValidator,
                                                StringService stringService,
                                                MessageService messageService) {
        this.layoutFactory = layoutFactory;
        this.viewModelFactory = viewModelFactory;
        this.debugViewPasswordValidator = debugViewPasswordValidator;
        this.stringService = stringService;
        this.messageService = messageService;

        // One action instance is shared by the password field's return key and the validateAction
        // field, so both paths run the same validatePassword(). perform() receives the screen as
        // its parent argument.
        final Action validatePasswordAction = new ActionWithWeakParent<DebugViewPasswordScreenViewModelImpl>(this) {
            @Override
            protected void perform(DebugViewPasswordScreenViewModelImpl parent) {
                parent.validatePassword();
            }
        };

        // Puts five values in one transaction and commits them with apply(). viewId is set here,
        // so a later viewId() call does not unbox a null.
        startTransaction()
                .viewId(LayoutHelper.POPUP_VIEW_ID)
                .title(stringService.source().get(LocalizedString.SETTINGS_PREVIEW_PASSWORD_SCREEN_TITLE))
                .passwordInput(TextFieldComponentImpl.builder()
                        .returnKeyTapped(validatePasswordAction)
                        .build())
                .closeButton(ButtonComponentImpl.builder()
                        .imageResource(ImageResources.MODAL_CLOSE_BUTTON)
                        .onTap(new ActionWithWeakParent<DebugViewPasswordScreenViewModelImpl>(this) {
                            @Override
                            protected void perform(DebugViewPasswordScreenViewModelImpl parent) {
                                parent.close();
                            }
                        })
                        .build())
                .validateAction(validatePasswordAction)
                .apply();
    }

    /**
     * Names the field that holds this screen's root component, which is the same field load()
     * sets.
     */
    @Override
    public PropertyField<Component> componentField() {
        return DebugViewPasswordScreenViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    /**
     * Creates the layout named settings/preview_password_screen, passing this model, and stores it
     * through setRootComponent.
     */
    @Override
    public void load() {
        setRootComponent(layoutFactory.createRootComponent("settings/preview_password_screen", this));
    }

    /**
     * Reads the current text of the password field and passes it to the validator. The result
     * arrives later through onSuccess and is forwarded to onValidatePassword.
     */
    private void validatePassword() {
        debugViewPasswordValidator
                .validatePassword(passwordInput().getText())
                .onSuccess(new SCRATCHConsumerWithWeakParent<Boolean, DebugViewPasswordScreenViewModelImpl>(this) {
                    @Override
                    protected void accept(Boolean success, @Nonnull DebugViewPasswordScreenViewModelImpl parent) {
                        parent.onValidatePassword(success);
                    }
                });

    }

    /**
     * On true, close() starts back navigation and first() takes the first listener it emits;
     * presentDebug() runs only after that, with the subscription tied to subscriptionManager(). On
     * false, a dialog with the screen title reports the invalid password and no navigation
     * happens.
     */
    private void onValidatePassword(boolean success) {
        if (success) {
            close().first()
                    .subscribe(subscriptionManager(), this,
                            (navigationListener, self) -> self.presentDebug());
        } else {
            messageService.showMessageDialog(stringService.source().get(LocalizedString.SETTINGS_PREVIEW_PASSWORD_SCREEN_TITLE),
                    stringService.source().get(LocalizedString.SETTINGS_PREVIEW_PASSWORD_SCREEN_INVALID_PASSWORD));
        }

    }

    private SCRATCHObservable<NavigationListener> close() {
        return navigationDelegate.back();
    }

    /**
     * The cast assumes the factory's DebugViewModel is also a RootComponent; any other type throws
     * ClassCastException. The view is presented with an empty list.
     */
    private void presentDebug() {
        DebugViewModel debugViewModel = viewModelFactory.debugViewModel(navigationDelegate);

        navigationDelegate.presentView((RootComponent) debugViewModel, Collections.emptyList());
    }
}
