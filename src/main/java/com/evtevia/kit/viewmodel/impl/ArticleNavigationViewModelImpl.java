/*
 * Shows a list of content items as a full-screen swipeable pager, with one selection-dot button
 * per page. The constructor builds the page ids and buttons, publishes the ids, and configures the
 * swipeable component with a datasource that builds each page's view model on request. It also
 * installs a close action that clears the reading position before closing. Swipes reach
 * updatedSelectedIndex through the datasource, which records the page with the reading-position
 * service and moves the selected dot. Tapping a dot sets the pager's current index, and the nested
 * helpers reach this view model only through weak references.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageDatasource;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.UncancelableSwipeablePageComponent;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.section.SectionExcerptImpl;
import com.evtevia.kit.service.KITReadingPositionService;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.ArticleNavigationViewModelBase;
import com.evtevia.kit.viewmodel.ArticleNavigationViewModelMeta;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.PagePresentationStyle;
import com.evtevia.kit.viewmodel.PageViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class ArticleNavigationViewModelImpl extends ArticleNavigationViewModelBase implements RootComponent {

    /**
     * Shared by the close action and by every page view model built in pageAtIndex, so the
     * listener set through setNavigationListener receives navigation from all of them.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    private final SwipeablePageComponentImpl swipeablePageComponent = new SwipeablePageComponentImpl();
    /**
     * One entry per item in pages, in the same order; the datasource's pageCount is this list's
     * size.
     */
    private final List<String> pageIds = new ArrayList<>();
    private final SCRATCHObservableImpl<List<String>> pagesIdsObservable = new SCRATCHObservableImpl<>(true);
    private final List<ButtonComponent> navigationButtons = new ArrayList<>();

    private final KITViewModelFactory viewModelFactory;
    private final KITLayoutFactory layoutFactory;
    private final String templateName;
    private final ComponentRGBColor selectedIndicatorDotColor;
    protected final List<Content> pages;
    protected final KITReadingPositionService readingPositionService;

    public ArticleNavigationViewModelImpl(List<Content> pages,
                                          int currentIndex,
                                          KITViewModelFactory viewModelFactory,
                                          KITLayoutFactory layoutFactory,
                                          String templateName,
                                          ComponentRGBColor selectedIndicatorDotColor,
                                          KITReadingPositionService readingPositionService) {
        super();
        this.viewModelFactory = viewModelFactory;
        this.layoutFactory = layoutFactory;
        this.templateName = templateName;
        // The shorter constructors pass null here, so they get this default dot color; it must be
        // assigned before createPageIds, which applies it to each button.
        this.selectedIndicatorDotColor = selectedIndicatorDotColor != null ? selectedIndicatorDotColor : new ComponentRGBColor("#7B7B81");
        this.pages = pages;
        this.readingPositionService = readingPositionService;
        // Runs before the ids are published and before the datasource is attached, so the first
        // notification and the first pageCount already see the full list.
        createPageIds(pages);
        pagesIdsObservable.notifyEvent(pageIds);

        // Creating the base swipeable page component
        swipeablePageComponent
                .startTransaction()
                .datasource(new ArticleNavigationDatasource(this))
                .currentIndex(currentIndex)
                .placeholder(layoutFactory.createRootComponent("article_navigation_placeholder", null))
                .apply();

        // Added to the same subscription manager that pageAtIndex adds each page view model to.
        subscriptionManager().add(swipeablePageComponent);

        // The close action gets the same delegate the pages use, so closing and page navigation
        // report to one listener.
        startTransaction().presentationStyle(PagePresentationStyle.FULLSCREEN)
                .swipeablePageComponent(new UncancelableSwipeablePageComponent(swipeablePageComponent))
                .closeAction(new StopReadingAndCloseAction(navigationDelegate, readingPositionService))
                .apply();
    }

    public ArticleNavigationViewModelImpl(List<Content> pages,
                                          int currentIndex,
                                          KITViewModelFactory viewModelFactory,
                                          KITLayoutFactory layoutFactory,
                                          String templateName,
                                          KITReadingPositionService readingPositionService) {
        this(pages, currentIndex, viewModelFactory, layoutFactory, templateName, null, readingPositionService);
    }

    public ArticleNavigationViewModelImpl(List<Content> pages,
                                          int currentIndex,
                                          KITViewModelFactory viewModelFactory,
                                          KITLayoutFactory layoutFactory,
                                          KITReadingPositionService readingPositionService) {
        // Uses the "article_navigation" template and, through the null color, the default dot
        // color.
        this(pages, currentIndex, viewModelFactory, layoutFactory, "article_navigation", null, readingPositionService);
    }

    /**
     * With null or empty pages, no ids or buttons are made and an empty button list is still set.
     * A page with a null id gets an empty-string id, so the ids list stays the same length as
     * pages.
     */
    private void createPageIds(List<Content> pages) {
        navigationButtons.clear();

        if (SCRATCHCollectionUtils.isNotEmpty(pages)) {
            for (Content page : pages) {
                pageIds.add(page.id() != null ? page.id() : "");
                ButtonComponentImpl button = new ButtonComponentImpl();
                button.setOnTap(new NavigationButtonTap(this, pages.indexOf(page)));
                button.setSelectedBackgroundColor(selectedIndicatorDotColor);
                navigationButtons.add(button);
            }
        }
        // Always starts with the first dot selected; with no buttons the loop does nothing.
        updateNavigationButtonAlphaForSelectedIndex(0);
        setNavigationButtons(navigationButtons);
    }

    /**
     * The page view models built in pageAtIndex are observed through this same method on their own
     * class.
     */
    @Override
    public PropertyField<Component> componentField() {
        return ArticleNavigationViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    /**
     * The root component is built from the template name given at construction, with this view
     * model passed as the second argument.
     */
    @Override
    public void load() {
        setRootComponent(layoutFactory.createRootComponent(templateName, this));
    }

    /**
     * Called by the datasource on each swipe. pages.get throws for an index outside pages, so the
     * index must come from the pager's range of pageCount.
     */
    protected void updatedSelectedIndex(int selectedIndex) {
        readingPositionService.updatePage(pages.get(selectedIndex));
        updateNavigationButtonAlphaForSelectedIndex(selectedIndex);
    }

    /**
     * For three buttons and selectedIndex 1, the flags become false, true, false. An index outside
     * the range deselects every button. The cast holds because createPageIds only adds
     * ButtonComponentImpl instances.
     */
    protected void updateNavigationButtonAlphaForSelectedIndex(int selectedIndex) {
        for (int index = 0; index < navigationButtons.size(); index++) {
            ((ButtonComponentImpl) navigationButtons.get(index)).setSelected(index == selectedIndex);
        }
    }

    /**
     * The target index is fixed when the button is created; perform receives the parent from
     * ActionWithWeakParent.
     */
    private static class NavigationButtonTap extends ActionWithWeakParent<ArticleNavigationViewModelImpl> {
        private final int index;

        NavigationButtonTap(ArticleNavigationViewModelImpl parent, int index) {
            super(parent);
            this.index = index;
        }

        @Override
        public void perform(ArticleNavigationViewModelImpl parent) {
            parent.swipeablePageComponent.setCurrentIndex(index);
        }
    }

    /**
     * Once the view model is no longer reachable through the weak reference, swipes are ignored,
     * pageCount returns 0, and pageAtIndex and pageIds return null.
     */
    private static class ArticleNavigationDatasource implements SwipeablePageDatasource {
        private final SCRATCHWeakReference<ArticleNavigationViewModelImpl> weakArticleNavigationViewModel;

        ArticleNavigationDatasource(ArticleNavigationViewModelImpl viewModel) {
            weakArticleNavigationViewModel = new SCRATCHWeakReference<>(viewModel);
        }

        @Override
        public void didSwipeToPageAtIndex(int index, double offset) {
            final ArticleNavigationViewModelImpl viewModel = weakArticleNavigationViewModel.get();
            if (viewModel != null) {
                viewModel.updatedSelectedIndex(index);
            }
        }

        @Nullable
        @Override
        public Integer pageCount() {
            final ArticleNavigationViewModelImpl articleNavigationViewModel = weakArticleNavigationViewModel.get();
            return articleNavigationViewModel != null ? articleNavigationViewModel.pageIds.size() : 0;
        }

        @Nullable
        @Override
        public Component pageAtIndex(int index) {
            final ArticleNavigationViewModelImpl viewModel = weakArticleNavigationViewModel.get();
            if (viewModel != null) {
                // pageIds holds one entry per page, so any index below pageCount is also valid
                // here.
                final Content content = viewModel.pages.get(index);

                // Every page gets an excerpt whose only setting is a black color.
                final SectionExcerptImpl excerpt = SectionExcerptImpl.builder()
                        .color("#000000")
                        .build();

                final PageViewModel pageViewModel = viewModel.viewModelFactory.pageViewModel(excerpt, content, content.template());
                viewModel.subscriptionManager().add(pageViewModel);
                // A page view model that is not a RootComponent yields no page, and the method
                // returns null.
                if (pageViewModel instanceof RootComponent) {
                    RootComponent rootComponent = (RootComponent) pageViewModel;
                    rootComponent.load();
                    // Navigation from inside a page goes through the parent's delegate, the same
                    // one the close action uses.
                    rootComponent.setNavigationListener(viewModel.navigationDelegate);

                    final ViewComponentImpl container = ViewComponentImpl.builder().build();
                    // Each value of the page's component field replaces the container's children
                    // with a one-element list. The subscription is registered on the container's
                    // own subscription manager.
                    pageViewModel.observeOne(rootComponent.componentField())
                            .map(Collections::singletonList)
                            .subscribe(container.subscriptionManager(), container::setChildComponents);
                    return container;
                }
            }
            return null;
        }

        @Override
        public SCRATCHObservable<List<String>> pageIds() {
            final ArticleNavigationViewModelImpl viewModel = weakArticleNavigationViewModel.get();
            return viewModel != null ? viewModel.pagesIdsObservable : null;
        }
    }

    /**
     * Wraps the inherited close behavior so the reading position is reset first.
     */
    private static class StopReadingAndCloseAction extends CloseAction {

        private final KITReadingPositionService readingPositionService;

        StopReadingAndCloseAction(NavigationDelegate navigationDelegate, KITReadingPositionService readingPositionService) {
            super(navigationDelegate);
            this.readingPositionService = readingPositionService;
        }

        @Override
        public void perform() {
            // Passing null clears the current page before the inherited close runs, so the reading
            // position is reset even if closing hands control elsewhere.
            readingPositionService.updatePage(null);
            super.perform();
        }
    }
}
