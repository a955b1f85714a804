/*
 * When tapped, opens the current chapter's HTML full screen. perform asks the factory for a
 * full-screen HTML view model built from the chapter's HTML and colour. It then presents that view
 * model as a root component through the navigationListener inherited from BaseAction, which is
 * built from the delegate given to the constructor.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationTransition;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.viewmodel.ChapterViewModelBase;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.html.FullScreenHtmlViewModel;

import java.util.Collections;
import java.util.List;

@FieldsAndParametersAreNonnullByDefault
public class FullScreenHtmlTapAction extends BaseAction {
    private final KITViewModelFactory viewModelFactory;
    private final ChapterViewModelBase chapterViewModel;

    public FullScreenHtmlTapAction(NavigationDelegate navigationDelegate, KITViewModelFactory viewModelFactory, ChapterViewModelBase chapterViewModel) {
        super(navigationDelegate);
        this.viewModelFactory = viewModelFactory;
        this.chapterViewModel = chapterViewModel;
    }

    @Override
    public void perform() {
        // The chapter's HTML and colour are read at tap time, not at construction, so a tap shows
        // whatever the chapter holds then.
        FullScreenHtmlViewModel viewModel = viewModelFactory.fullScreenHtmlViewModel(chapterViewModel.getHtml(), chapterViewModel.getColor());

        // Uses one transition with view id 0 and an empty name, so no source view on the current
        // page is paired with the new screen.
        final List<NavigationTransition> transitions = Collections.singletonList(
                new NavigationTransition(0, ""));
        // The cast throws ClassCastException if the factory's result does not also implement
        // RootComponent.
        RootComponent rootComponent = (RootComponent) viewModel;
        navigationListener.presentView(rootComponent, transitions, false);
    }
}
