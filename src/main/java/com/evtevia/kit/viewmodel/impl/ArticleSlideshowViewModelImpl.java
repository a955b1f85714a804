/*
 * Fullscreen modal view model that shows a list of contents as swipeable pages, with a label
 * giving the position of the current page. The constructor records the contents and starting index
 * and builds the swipeable component around a data source that points back at this view model
 * weakly. It then fills the fields in one transaction, and load() builds the root layout from them
 * later. Swipes flow from the data source into setCurrentIndex, which refreshes the label. Each
 * page is built on demand as a nested page view model whose navigation goes through this object's
 * delegate, so the pages and the close button share one navigation listener.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageDatasource;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.EvteviaLabelComponentImpl;
import com.evtevia.kit.layout.evtevia.UncancelableSwipeablePageComponent;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.section.SectionExcerptImpl;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.subscription.EditionAccessLevelProvider;
import com.evtevia.kit.viewmodel.ArticleSlideshowViewModelBase;
import com.evtevia.kit.viewmodel.ArticleSlideshowViewModelMeta;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.PagePresentationStyle;
import com.evtevia.kit.viewmodel.PageViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class ArticleSlideshowViewModelImpl extends ArticleSlideshowViewModelBase implements RootComponent {

    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    private final List<Content> contents;
    private final SwipeablePageComponentImpl swipeablePageComponent;
    private final EvteviaLabelComponentImpl slideshowPositionLabel = new EvteviaLabelComponentImpl();

    private final ComponentRGBColor sectionColor;
    private final KITLayoutFactory layoutFactory;
    /**
     * Zero-based index of the page on screen. It is the component's starting page and the source
     * of the label, and setCurrentIndex keeps it within contents.
     */
    private int currentIndex;
    private final KITViewModelFactory viewModelFactory;
    private final StringService stringService;
    private final EditionAccessLevelProvider editionAccessLevelProvider;

    public ArticleSlideshowViewModelImpl(String title,
                                         List<Content> contents,
                                         int initialContentIndex,
                                         ComponentRGBColor sectionColor,
                                         KITLayoutFactory layoutFactory,
                                         StringService stringService,
                                         KITViewModelFactory viewModelFactory,
                                         EditionAccessLevelProvider editionAccessLevelProvider) {
        this.contents = contents;
        this.sectionColor = sectionColor;
        this.layoutFactory = layoutFactory;
        this.currentIndex = initialContentIndex;
        this.viewModelFactory = viewModelFactory;
        // Must run after contents and currentIndex are assigned, since createSwipeableComponent
        // reads both to publish the page ids and pick the starting page.
        this.swipeablePageComponent = createSwipeableComponent();
        this.stringService = stringService;
        this.editionAccessLevelProvider = editionAccessLevelProvider;
        startTransaction()
                .presentationStyle(PagePresentationStyle.FULLSCREEN)
                .slideshow(new UncancelableSwipeablePageComponent(swipeablePageComponent))
                .positionLabel(slideshowPositionLabel)
                .sectionColor(sectionColor)
                .title(title)
                .statusBarColor(sectionColor)
                .closeButton(ButtonComponentImpl.builder()
                        .onTap(new CloseAction(navigationDelegate))
                        .imageResource(ImageResources.MODAL_CLOSE_BUTTON)
                        .build())
                .apply();
        // Runs after stringService is assigned and the transaction is applied, so the label has
        // text before any swipe is reported.
        updatePositionString();
    }

    private void updatePositionString() {
        // Upper-cases the localized label and appends a one-based position, so currentIndex 2 with
        // 5 contents gives the label followed by " 3/5".
        final String format = stringService.source().get(LocalizedString.ARTICLE).toUpperCase() + " " + (currentIndex + 1) + "/" + contents.size();
        slideshowPositionLabel.setText(format);
    }

    private SwipeablePageComponentImpl createSwipeableComponent() {
        final SwipeablePageCallbackDataSource callbackDataSource = new SwipeablePageCallbackDataSource(this);
        List<String> contentIds = new ArrayList<>();
        for (Content content : contents) {
            contentIds.add(content.id());
        }
        // Page ids are the content ids in list order, so page index i matches contents.get(i) in
        // pageAtIndex.
        callbackDataSource.pageIds.notifyEvent(contentIds);
        return new SwipeablePageComponentImpl(currentIndex, callbackDataSource);
    }

    private void setCurrentIndex(Integer index) {
        // Repeated reports of the same page are ignored, so the label is not rebuilt. An index
        // past the end resets to the first page, so index 5 with 5 contents becomes 0.
        if (!index.equals(currentIndex)) {
            if (contents.size() > index) {
                currentIndex = index;
            } else {
                currentIndex = 0;
            }
            updatePositionString();
        }
    }

    @Override
    public PropertyField<Component> componentField() {
        return ArticleSlideshowViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener listener) {
        navigationDelegate.setNavigationListener(listener);
    }

    @Override
    public void load() {
        // The root layout is built only when load() is called, from the fields set in the
        // constructor.
        setRootComponent(layoutFactory.createRootComponent("modals/dossier_slideshow", this));
    }

    /**
     * Gives the swipeable component its page count, page ids and page components, and forwards
     * swipes back to the view model.
     */
    private static class SwipeablePageCallbackDataSource implements SwipeablePageDatasource {

        SCRATCHObservableImpl<List<String>> pageIds = new SCRATCHObservableImpl<>(true);

        /**
         * Held weakly because the view model owns the component that owns this data source. Once
         * the view model is gone, each callback does nothing or returns null.
         */
        private final SCRATCHWeakReference<ArticleSlideshowViewModelImpl> weakArticleSlideshowViewModel;

        SwipeablePageCallbackDataSource(ArticleSlideshowViewModelImpl slideshowViewModel) {
            this.weakArticleSlideshowViewModel = new SCRATCHWeakReference<>(slideshowViewModel);
        }

        @Override
        public void didSwipeToPageAtIndex(int index, double pageOffset) {
            ArticleSlideshowViewModelImpl slideshowViewModel = weakArticleSlideshowViewModel.get();
            if (slideshowViewModel != null) {
                slideshowViewModel.setCurrentIndex(index);
            }
        }

        @Override
        public Integer pageCount() {
            ArticleSlideshowViewModelImpl slideshowViewModel = weakArticleSlideshowViewModel.get();
            if (slideshowViewModel != null) {
                return slideshowViewModel.contents != null ? slideshowViewModel.contents.size() : 0;
            }
            // A null count signals that the view model has been released.
            return null;
        }

        @Override
        @Nullable
        public Component pageAtIndex(int index) {
            ArticleSlideshowViewModelImpl slideshowViewModel = weakArticleSlideshowViewModel.get();
            // Indexes at or past the end of contents get no page.
            if (slideshowViewModel != null && slideshowViewModel.contents.size() > index) {

                final Content content = slideshowViewModel.contents.get(index);
                final PageViewModel pageViewModel = slideshowViewModel.viewModelFactory.pageViewModel(SectionExcerptImpl.builder().color(slideshowViewModel.sectionColor.rgb()).build(), content, content.template(), slideshowViewModel.editionAccessLevelProvider);
                // Registers the page view model with the slideshow's subscription manager, so the
                // slideshow's subscriptions manage it along with its own.
                slideshowViewModel.subscriptionManager().add(pageViewModel);
                if (pageViewModel instanceof RootComponent) {

                    RootComponent rootComponent = (RootComponent) pageViewModel;

                    // The page's layout is loaded and its navigation is routed through the
                    // slideshow's delegate, so links inside a page reach the same listener as the
                    // close button.
                    rootComponent.load();
                    rootComponent.setNavigationListener(slideshowViewModel.navigationDelegate);
                    final ViewComponentImpl viewComponent = ViewComponentImpl.builder().build();

                    // Wraps the page in an empty view that takes the page's root component as its
                    // only child. The subscription lives in the wrapper's own manager.
                    pageViewModel.observeOne(rootComponent.componentField()).map(Collections::singletonList).subscribe(viewComponent.subscriptionManager(), viewComponent::setChildComponents);
                    return viewComponent;
                }

            }
            // Also returned when the page view model is not a RootComponent, since it then has no
            // component to show.
            return null;
        }

        @Override
        public SCRATCHObservable<List<String>> pageIds() {
            return pageIds;
        }
    }

}
