/*
 * Tap action that opens an author dialog. On each perform it asks the view model factory for a
 * dialog view model built from the stored author and section color. It then presents that view
 * model through the navigation listener.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.NavigationTransition;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.KITAuthor;
import com.evtevia.kit.viewmodel.AuthorDialogViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

import java.util.Arrays;
import java.util.List;

public class AuthorDialogTapAction extends BaseAction {
    private final KITAuthor author;
    private final ComponentRGBColor sectionColor;
    private final KITViewModelFactory viewModelFactory;

    public AuthorDialogTapAction(NavigationListener navigationListener, KITAuthor author, ComponentRGBColor sectionColor, KITViewModelFactory viewModelFactory) {
        super(navigationListener);
        this.author = author;
        this.sectionColor = sectionColor;
        this.viewModelFactory = viewModelFactory;
    }

    @Override
    public void perform() {
        AuthorDialogViewModel vm = viewModelFactory.authorDialogViewModel(author, sectionColor);

        // One transition pairs the view model's view id with the literal key authorDialog. The
        // cast on the next line throws ClassCastException if the factory's result is not also a
        // RootComponent.
        List<NavigationTransition> transitions = Arrays.asList(new NavigationTransition(vm.getViewId(), "authorDialog"));
        navigationListener.presentView((RootComponent) vm, transitions);
    }
}
