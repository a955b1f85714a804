/*
 * Shows a message dialog on the current screen. It takes the first navigation listener from the
 * factory's observable and presents a dialog view model on it. Every subscription goes into one
 * shared manager, so cancel() stops any dialog request still waiting for a listener.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.NavigationObservableFactory;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

import java.util.Collections;

import javax.annotation.Nonnull;

public class MessageServiceImpl implements MessageService {
    /**
     * Holds the subscription from every showMessageDialog call until cancel() is invoked.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final NavigationObservableFactory navigationObservableFactory;
    private final KITViewModelFactory viewModelFactory;

    public MessageServiceImpl(NavigationObservableFactory navigationObservableFactory, KITViewModelFactory viewModelFactory) {
        this.navigationObservableFactory = navigationObservableFactory;
        this.viewModelFactory = viewModelFactory;
    }

    @Override
    public void showMessageDialog(final String title, final String message) {
        SCRATCHObservable<NavigationListener> observable = this.navigationObservableFactory.currentScreenNavigationListenerObservable();
        // When the factory returns no observable, no dialog is shown and nothing is subscribed.
        if (observable != null) {
            // first() limits each call to a single listener event, so one dialog is presented per
            // call. The callback receives this instance as messageService and reaches
            // viewModelFactory through it.
            observable.first().subscribe(new SCRATCHObservableCallbackWithWeakParent<NavigationListener, MessageServiceImpl>(subscriptionManager, this) {
                @Override
                protected void onEvent(NavigationListener navigationListener, @Nonnull MessageServiceImpl messageService) {
                    // The dialog view model is cast to RootComponent and presented with an empty
                    // list as the second argument.
                    RootComponent rootComponent = (RootComponent) messageService.viewModelFactory.messageDialogViewModel(title, message);
                    navigationListener.presentView(rootComponent, Collections.emptyList());
                }
            });
        }
    }

    @Override
    public void cancel() {
        subscriptionManager.cancel();
    }
}
