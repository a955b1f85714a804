/*
 * Drives a modal slideshow over a list of visuals with a current index. updateLayout builds a
 * swipeable page component whose datasource builds one page per visual on demand, then binds it in
 * one layout transaction with two position labels, a thumbnail and a close button. Swipes come
 * back through the datasource to move the index and refresh the "n/total" labels. Tapping a page
 * image fades the overlay views in or out, and closing restores the thumbnail, fades the media
 * infos and navigates back. load() rebuilds the layout and only then creates the root component.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentMeta;
import com.dralanor.scratch.viewmodel.layout.component.animation.Animations;
import com.dralanor.scratch.viewmodel.layout.component.animation.ViewAnimation;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageDatasource;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.EvteviaImageComponentImpl;
import com.evtevia.kit.layout.evtevia.EvteviaLabelComponentImpl;
import com.evtevia.kit.layout.evtevia.UncancelableSwipeablePageComponent;
import com.evtevia.kit.model.KITVisual;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.MediaInfoViewModelMeta;
import com.evtevia.kit.viewmodel.SlideshowViewModelBase;
import com.evtevia.kit.viewmodel.SlideshowViewModelMeta;
import com.evtevia.kit.viewmodel.SlideshowVisualViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SlideshowViewModelImpl extends SlideshowViewModelBase implements RootComponent {

    /**
     * Both ids are generated once per instance, so they stay the same across layout rebuilds;
     * updateAlpha finds the close button and the position label by these ids.
     */
    private final Integer closeButtonViewId = LayoutHelper.getUniqueViewId();
    private final Integer positionLabelViewId = LayoutHelper.getUniqueViewId();
    /**
     * This label is built once and kept, while slideshowPositionLabel is replaced on every
     * updateLayout; updatePositionString writes the same text to both.
     */
    private final EvteviaLabelComponentImpl thumbnailPositionLabel = new EvteviaLabelComponentImpl();
    /**
     * Filled by createPageAtIndex with the view id of each page's media info as the page is built;
     * both the toggle fade and the close fade target this list. Entries are only added, never
     * removed.
     */
    private final List<Integer> mediaInfosViewIds = new ArrayList<>();
    /**
     * Starts with an empty url; its view id is also given to each swipeable page component.
     */
    private final EvteviaImageComponentImpl thumbnail;
    private final ComponentRGBColor sectionColor;
    private final MediaConstProvider mediaConstProvider;
    private final KITViewModelFactory viewModelFactory;
    protected final KITLayoutFactory layoutFactory;
    protected final NavigationDelegate navigationDelegate = new NavigationDelegate();

    private SwipeablePageComponentImpl swipeablePageComponent;
    private EvteviaLabelComponentImpl slideshowPositionLabel;
    private SlideshowDataSource slideshowDatasource;

    /**
     * Starts as an empty list, so the size checks in updateLayout and close work before setVisuals
     * runs.
     */
    private List<KITVisual> visuals = Collections.emptyList();
    /**
     * Flipped by image taps; pages built later read it so they start at the same alpha as pages
     * already on screen.
     */
    private Boolean artefactHidden = false;
    /**
     * Zero-based; setCurrentIndex keeps it inside the visuals list or resets it to 0.
     */
    private int currentIndex = 0;

    public SlideshowViewModelImpl(ComponentRGBColor sectionColor,
                                  MediaConstProvider mediaConstProvider,
                                  KITViewModelFactory viewModelFactory,
                                  KITLayoutFactory layoutFactory) {
        this.mediaConstProvider = mediaConstProvider;
        this.viewModelFactory = viewModelFactory;
        this.layoutFactory = layoutFactory;
        this.sectionColor = sectionColor;
        // The cast requires the factory to return an EvteviaImageComponentImpl.
        this.thumbnail = (EvteviaImageComponentImpl) viewModelFactory.imageComponentWithDefaultPlaceholder("");
    }

    public SlideshowViewModelImpl(List<KITVisual> visuals,
                                  ComponentRGBColor sectionColor,
                                  MediaConstProvider mediaConstProvider,
                                  KITViewModelFactory viewModelFactory,
                                  KITLayoutFactory layoutFactory) {
        // Unlike the four-argument constructor, this one builds the full layout at once through
        // setVisuals.
        this(sectionColor, mediaConstProvider, viewModelFactory, layoutFactory);
        setVisuals(visuals);
    }

    /**
     * The whole layout is rebuilt, and currentIndex is not reset, so an index past the new list
     * gives the thumbnail an empty url.
     */
    protected void setVisuals(List<KITVisual> visuals) {
        this.visuals = visuals;
        updateLayout();
    }

    protected void updateLayout() {
        // Example: with 3 visuals and currentIndex 3, 3 > 3 is false, so the url is "".
        thumbnail.setUrl((visuals.size() > currentIndex) ? visuals.get(currentIndex).url() : "");

        // Setup
        slideshowPositionLabel = new EvteviaLabelComponentImpl();
        // createSwipeableComponent creates slideshowDatasource, so it must run before
        // updatePageIds, which publishes to that datasource.
        swipeablePageComponent = createSwipeableComponent();
        updatePageIds();

        // Layout
        startTransaction()
                .statusBarColor(mediaConstProvider.colorForName("image_overlay_color"))
                .slideshow(new UncancelableSwipeablePageComponent(swipeablePageComponent))
                .slideshowPositionLabel(slideshowPositionLabel)
                .positionLabelViewId(positionLabelViewId)
                .thumbnailPositionLabel(thumbnailPositionLabel)
                .thumbnail(thumbnail)
                .sectionColor(sectionColor)
                .statusBarColor(sectionColor)
                .closeButton(ButtonComponentImpl.builder()
                        .onTap(new ActionWithWeakParent<SlideshowViewModelImpl>(this) {
                            @Override
                            public void perform(SlideshowViewModelImpl impl) {
                                impl.close();
                            }
                        })
                        .viewId(closeButtonViewId)
                        .imageResource(ImageResources.MODAL_CLOSE_BUTTON)
                        .build())
                .apply();

        // Runs after the transaction so the newly created slideshowPositionLabel gets its text
        // too.
        updatePositionString();
    }

    private void close() {
        // Update the view to reflect the current index
        if (visuals.size() > currentIndex) {
            // Leaves the thumbnail on the last image swiped to.
            thumbnail.setUrl(visuals.get(currentIndex).url());
        }
        // Update all the media infos visibility to invisible
        navigationDelegate.animateViews(new ViewAnimation(mediaInfosViewIds, Animations.ALPHA, 0.0, 200));
        // The fade is started before navigating back.
        navigationDelegate.back();
    }

    private void updatePositionString() {
        slideshowPositionLabel.setText(createPositionString());
        thumbnailPositionLabel.setText(createPositionString());
    }

    // PAGING
    protected int getCurrentIndex() {
        return currentIndex;
    }

    protected int getNumberOfPages() {
        return SCRATCHCollectionUtils.safeItemCount(visuals);
    }

    protected String createPositionString() {
        // Example: currentIndex 0 with 5 visuals gives "1/5".
        return (getCurrentIndex() + 1) + "/" + getNumberOfPages();
    }

    private SwipeablePageComponentImpl createSwipeableComponent() {
        // CREATE DATASOURCE
        slideshowDatasource = new SlideshowDataSource(this);
        // The new component opens at currentIndex and reuses the thumbnail's view id; the previous
        // datasource is replaced by the one just created.
        SwipeablePageComponentImpl swipeablePageComponent = new SwipeablePageComponentImpl(this.currentIndex, slideshowDatasource);
        swipeablePageComponent.setViewId(thumbnail.getViewId());
        subscriptionManager().add(swipeablePageComponent);

        return swipeablePageComponent;
    }

    /**
     * Example: with 4 visuals, 2 is stored, 4 resets the index to 0, and passing the current index
     * does nothing, so the labels are not rewritten.
     */
    private void setCurrentIndex(Integer currentIndex) {
        if (currentIndex != this.currentIndex) {
            if (visuals.size() > currentIndex) {
                this.currentIndex = currentIndex;
            } else {
                this.currentIndex = 0;
            }

            updatePositionString();
        }
    }

    /**
     * Page ids are the visual urls, in list order, pushed through the datasource's pageIds
     * observable.
     */
    private void updatePageIds() {
        if (visuals != null) {
            List<String> pageIds = new ArrayList<>();
            for (KITVisual visual : visuals) {
                pageIds.add(visual.url());
            }
            slideshowDatasource.pageIds.notifyEvent(pageIds);
        }
    }

    /**
     * Called by the datasource when the swipeable component asks for a page; out-of-range indexes
     * return null.
     */
    private Component createPageAtIndex(int index) {
        if (visuals != null && visuals.size() > index) {
            KITVisual visual = visuals.get(index);
            SlideshowVisualViewModel slideshowVisualViewModel = viewModelFactory.slideshowVisualViewModel(visual);
            // On tap on the image, hide/show the close label + desc
            slideshowVisualViewModel.getImage().updateField(ImageComponentMeta.onTap, new ToggleArtefactAction(this));
            // Register the artefact view to change the alpha when tap on image
            mediaInfosViewIds.add(slideshowVisualViewModel.getMediaInfo().getViewId());
            // Then update the alpha of the artefact view
            slideshowVisualViewModel.getMediaInfo().updateField(MediaInfoViewModelMeta.alpha, artefactHidden ? 0.0 : 1.0);
            // Each page uses the "modals/slideshow_page" layout bound to its own
            // SlideshowVisualViewModel.
            return layoutFactory.createRootComponent("modals/slideshow_page", slideshowVisualViewModel);
        }

        return null;
    }

    private void toggleArtefactAlpha() {
        artefactHidden = !artefactHidden;
        // Example: artefactHidden false becomes true, so every overlay fades to 0.0; the next tap
        // fades back to 1.0.
        updateAlpha(artefactHidden ? 0.0 : 1.0);
    }

    /**
     * Fades the close button, the position label, the swipeable component's previous and next
     * buttons and every registered media info together over 300; swipeablePageComponent must
     * already be set by updateLayout.
     */
    private void updateAlpha(final Double alpha) {
        List<Integer> concernedViewIds = new ArrayList<Integer>() {{
            add(closeButtonViewId);
            add(positionLabelViewId);
            add(swipeablePageComponent.previousButtonViewId);
            add(swipeablePageComponent.nextButtonViewId);
        }};

        concernedViewIds.addAll(mediaInfosViewIds);
        navigationDelegate.animateViews(new ViewAnimation(concernedViewIds, Animations.ALPHA, alpha, 300));
    }

    @Override
    public PropertyField<Component> componentField() {
        // Names the property that holds the root component set in load.
        return SlideshowViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    // Implementation

    @Override
    public void load() {
        // The swipeable component and its datasource are built again here, even if a constructor
        // already built them.
        updateLayout();

        // Create the view after the view model has been updated
        setRootComponent(layoutFactory.createRootComponent("modals/slideshow", this));
    }

    /**
     * Static, so the action holds no hidden reference to the outer view model; it reaches it only
     * through ActionWithWeakParent.
     */
    private static class ToggleArtefactAction extends ActionWithWeakParent<SlideshowViewModelImpl> {
        ToggleArtefactAction(SlideshowViewModelImpl parent) {
            super(parent);
        }

        @Override
        public void perform(SlideshowViewModelImpl parent) {
            parent.toggleArtefactAlpha();
        }
    }

    /**
     * Holds the view model only through SCRATCHWeakReference; once get() returns null, swipes are
     * ignored, pageCount is 0 and pageAtIndex is null.
     */
    private static class SlideshowDataSource implements SwipeablePageDatasource {

        /**
         * Receives the url list from updatePageIds.
         */
        private final SCRATCHObservableImpl<List<String>> pageIds = new SCRATCHObservableImpl<>(true);
        private final SCRATCHWeakReference<SlideshowViewModelImpl> weakSlideshowViewModel;

        SlideshowDataSource(SlideshowViewModelImpl slideshowViewModel) {
            this.weakSlideshowViewModel = new SCRATCHWeakReference<>(slideshowViewModel);
        }

        @Override
        public void didSwipeToPageAtIndex(int index, double progress) {
            final SlideshowViewModelImpl slideshowViewModel = weakSlideshowViewModel.get();
            if (slideshowViewModel != null) {
                slideshowViewModel.setCurrentIndex(index);
            }
        }

        @Override
        public Integer pageCount() {
            final SlideshowViewModelImpl slideshowViewModel = weakSlideshowViewModel.get();
            if (slideshowViewModel != null) {
                return (slideshowViewModel.visuals != null) ? slideshowViewModel.visuals.size() : 0;
            }
            return 0;
        }

        @Override
        public Component pageAtIndex(int index) {
            final SlideshowViewModelImpl slideshowViewModel = weakSlideshowViewModel.get();
            if (slideshowViewModel != null) {
                return slideshowViewModel.createPageAtIndex(index);
            }
            return null;
        }

        @Override
        public SCRATCHObservable<List<String>> pageIds() {
            return pageIds;
        }
    }
}
