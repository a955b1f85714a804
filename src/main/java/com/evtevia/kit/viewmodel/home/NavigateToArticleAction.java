/*
 * Opens an article viewer over the whole content list, starting at the chosen item: perform() asks
 * the factory for an article navigation view model for contents and the stored start index, and
 * presents it through the inherited navigation listener.
 */
package com.evtevia.kit.viewmodel.home;

import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.editionnavigation.BaseAction;

import java.util.Collections;
import java.util.List;

@FieldsAndParametersAreNonnullByDefault
public class NavigateToArticleAction extends BaseAction {
    private final KITViewModelFactory viewModelFactory;
    private final int indexPageToOpen;
    private final List<Content> contents;

    public NavigateToArticleAction(List<Content> contents, Content contentToOpen, NavigationListener navigationListener, KITViewModelFactory viewModelFactory) {
        super(navigationListener);
        this.viewModelFactory = viewModelFactory;
        this.contents = contents;
        // indexOf gives -1 when contentToOpen is not in the list, and max turns that into 0, so
        // the first article opens; with contentToOpen third in the list the index is 2.
        this.indexPageToOpen = Math.max(0, contents.indexOf(contentToOpen));
    }

    @Override
    public void perform() {
        // The cast needs the factory's result to implement RootComponent, or perform throws
        // ClassCastException.
        RootComponent nav = (RootComponent) viewModelFactory
                .articleNavigationViewModel(contents, indexPageToOpen);
        navigationListener.presentView(nav, Collections.emptyList(), false);
    }
}
