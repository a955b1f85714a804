/*
 * Builds the onboarding page indicator, with one cursor view per screen and a style chosen by
 * largeNavigation. In the constructor it creates the cursors, publishes them, and subscribes to
 * selectedIndex, so exactly the cursor at the emitted index is marked selected on each emission.
 * The isVisible subscription is made only in load, because its callback needs the root component
 * that load creates. Both subscriptions use this view model's subscription manager.
 */
package com.evtevia.editions.viewmodel.onboarding.impl;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentMeta;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentMeta;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingNavigationViewModelBase;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingNavigationViewModelMeta;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;

import java.util.ArrayList;
import java.util.List;

@FieldsAndParametersAreNonnullByDefault
class OnBoardingNavigationViewModelImpl extends OnBoardingNavigationViewModelBase implements RootComponent {
    private static final String STYLE_PROPERTY_NAVIGATION_TOP = "@{style.navigation_top}";
    private static final String STYLE_PROPERTY_NAVIGATION_TOP_LARGE = "@{style.navigation_top_large}";
    private static final String ON_BOARDING_NAVIGATION_SCREEN_ID = "on_boarding_navigation";
    /**
     * Supplied by the caller. Each emitted value picks which cursor is marked selected.
     */
    private final SCRATCHObservable<Integer> selectedIndex;
    /**
     * Supplied by the caller. It drives the root component's hidden flag once load has run.
     */
    private final SCRATCHObservable<Boolean> isVisible;
    private final KITLayoutFactory layoutFactory;

    OnBoardingNavigationViewModelImpl(final int numberOfScreen,
                                      final SCRATCHObservable<Integer> selectedIndex,
                                      final SCRATCHObservable<Boolean> isVisible,
                                      boolean largeNavigation,
                                      final KITLayoutFactory layoutFactory) {
        this.selectedIndex = selectedIndex;
        this.isVisible = isVisible;
        this.layoutFactory = layoutFactory;

        final List<ViewComponent> navigationCursors = buildCursors(numberOfScreen);
        // largeNavigation only selects which of the two style references is stored in
        // navigationTop. The cursors and style are applied together.
        startTransaction()
                .navigationCursors(navigationCursors)
                .navigationTop(largeNavigation ? STYLE_PROPERTY_NAVIGATION_TOP_LARGE : STYLE_PROPERTY_NAVIGATION_TOP)
                .apply();

        // Subscribed here rather than in load, so cursor selection follows the index from
        // construction onward, independent of when the layout is built.
        observeSelectIndex(navigationCursors);
    }

    /**
     * Zero or one screen yields an empty list, so no indicator is shown for a single page. For
     * example, 3 yields three new cursor components, in screen order.
     */
    private List<ViewComponent> buildCursors(int numberOfScreen) {
        final List<ViewComponent> cursors = new ArrayList<>();
        if (numberOfScreen <= 1) {
            return cursors;
        }

        for (int i = 0; i < numberOfScreen; i++) {
            final ViewComponent viewComponent = ViewComponentImpl.builder().build();
            cursors.add(viewComponent);
        }

        return cursors;
    }

    private void observeSelectIndex(final List<ViewComponent> navigationCursors) {
        selectedIndex.subscribe(subscriptionManager(), new SelectedIndexCallback(navigationCursors));
    }

    @Override
    public PropertyField<Component> componentField() {
        return OnBoardingNavigationViewModelMeta.rootComponent;
    }

    /**
     * Left empty, so any listener passed in is discarded.
     */
    @Override
    public void setNavigationListener(final NavigationListener navigationListener) {

    }

    // Lifecycle

    @Override
    public void load() {
        final Component rootComponent = layoutFactory.createRootComponent(ON_BOARDING_NAVIGATION_SCREEN_ID, this);
        setRootComponent(rootComponent);
        // The callback keeps the component created just above, so visibility changes apply to that
        // component.
        isVisible.subscribe(subscriptionManager(), new IsVisibleCallback(rootComponent));
    }

    // Selected Index

    @FieldsAndParametersAreNonnullByDefault
    private static class SelectedIndexCallback implements SCRATCHConsumer<Integer> {
        private final List<ViewComponent> navigationCursors;

        SelectedIndexCallback(final List<ViewComponent> navigationCursors) {
            this.navigationCursors = navigationCursors;
        }

        @Override
        public void accept(final Integer selectedIndex) {
            for (int i = 0; i < navigationCursors.size(); i++) {
                navigationCursors.get(i).updateField(ViewComponentMeta.selected, i == selectedIndex);
            }
        }
    }

    // Is Visible

    @FieldsAndParametersAreNonnullByDefault
    private static class IsVisibleCallback implements SCRATCHConsumer<Boolean> {
        private final Component rootComponent;

        IsVisibleCallback(final Component rootComponent) {
            this.rootComponent = rootComponent;
        }

        @Override
        public void accept(final Boolean isVisible) {
            // Negates the value, so visible true sets isHidden false and shows the whole
            // indicator.
            rootComponent.updateField(ComponentMeta.isHidden, !isVisible);
        }
    }
}
