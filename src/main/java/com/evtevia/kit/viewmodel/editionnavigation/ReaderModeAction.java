/*
 * Shows a section's content with the reader mode template and then hides the button that led
 * there. perform builds a page view model with that template and presents it without transitions.
 * It then waits for the page's component before hiding every action button whose tap action is of
 * this exact class. The wait is a one-shot subscription held in this action's own subscription
 * manager, so cancel drops it if the component has not arrived yet.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.PageViewModel;

import java.util.Collections;
import java.util.Objects;

import javax.annotation.Nonnull;

@FieldsAndParametersAreNonnullByDefault
public class ReaderModeAction extends BaseAction implements SCRATCHCancelable {
    /**
     * Template name passed to the factory together with the section and the content.
     */
    private static final String READER_MODE_TEMPLATE = "reader_mode";

    private final KITViewModelFactory viewModelFactory;
    /**
     * Owns the pending component subscription started in perform; cancel clears it.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final SectionExcerpt section;
    private final Content content;

    public ReaderModeAction(NavigationListener navigationListener, SectionExcerpt section, Content content, KITViewModelFactory viewModelFactory) {
        super(navigationListener);
        this.viewModelFactory = viewModelFactory;
        this.section = section;
        this.content = content;
    }

    @Override
    public void perform() {
        final PageViewModel pageViewModel = viewModelFactory.pageViewModel(section, content, READER_MODE_TEMPLATE);
        // The factory can return null; in that case no page is presented and no subscription is
        // made.
        if (pageViewModel == null) {
            return;
        }
        RootComponent rootComponent = (RootComponent) pageViewModel;
        // Presented with an empty transition list, so no views are paired with the new page.
        navigationListener.presentView(rootComponent, Collections.emptyList());
        // Once the page's component is available, hide the reader mode button on it
        rootComponent.observeOne(rootComponent.componentField())
                .first()
                .subscribe(subscriptionManager, this, new SCRATCHConsumer2<Component, ReaderModeAction>() {
                    // The action is passed into subscribe and comes back as the second argument,
                    // so the callback works on that instance. first() makes it run once, for the
                    // first component value observed.
                    @Override
                    public void accept(Component observedComponent, @Nonnull ReaderModeAction readerModeAction) {
                        readerModeAction.hideReaderAction(pageViewModel);
                    }
                });
    }

    private void hideReaderAction(PageViewModel pageViewModel) {
        // nullSafe guards the loop against a missing actions list.
        for (ButtonComponent buttonComponent : SCRATCHCollectionUtils.nullSafe(pageViewModel.actions())) {
            Action onTap = buttonComponent.getOnTap();
            // Matching uses the exact runtime class, so a button whose onTap is any
            // ReaderModeAction is hidden, but one whose onTap is a subclass is not. A button with
            // no onTap makes requireNonNull throw NullPointerException and stops the loop.
            if (Objects.requireNonNull(onTap).getClass() == this.getClass()) {
                ((ButtonComponentBase) buttonComponent).setIsHidden(true);
            }
        }
    }

    @Override
    public void cancel() {
        subscriptionManager.cancel();
    }
}
