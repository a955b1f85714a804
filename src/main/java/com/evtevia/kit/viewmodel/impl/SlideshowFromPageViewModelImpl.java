/*
 * Shows a loading animation, then swaps in a slideshow once its page is loaded. The page provider
 * is created in the constructor and kept in a field, so cancel, refresh and loadPage act on the
 * same provider. load builds a root layout holding the loading view and an empty holder, then
 * subscribes. Each loaded page sets the visuals, puts the slideshow layout into the holder and
 * cross-fades the holder in and the loading view out.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.animation.Animations;
import com.dralanor.scratch.viewmodel.layout.component.animation.ViewAnimation;
import com.evtevia.kit.analytics.AnalyticsService;
import com.evtevia.kit.analytics.ScreenTrackable;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.layout.AnimationResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.tomovetoscratch.SCRATCHObservableStateDataWithWeakParent;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.Refreshable;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SlideshowFromPageViewModelImpl extends SlideshowViewModelImpl implements ScreenTrackable, Refreshable {
    /**
     * Autoplays once it is shown in the loading layout.
     */
    private final AnimationComponentBase loadingAnimation = AnimationComponentBase.builder()
            .viewId(LayoutHelper.getUniqueViewId())
            .autoplay(true)
            .animationResource(AnimationResources.HOME_EDITION_LOADING)
            .repeatCount(-1)
            .build();
    /**
     * Starts fully transparent while the loading view starts fully opaque; onPageLoaded reverses
     * both.
     */
    private final ViewComponentImpl slideshowHolderView = ViewComponentImpl.builder().alpha(0.0).viewId(LayoutHelper.getUniqueViewId()).build();
    private final ViewComponentImpl loadingView = ViewComponentImpl.builder().alpha(1.0).viewId(LayoutHelper.getUniqueViewId()).build();
    private final Content content;
    private final StringService stringService;
    /**
     * Shared by load, refresh and cancel, so a refresh delivers to the subscription made in
     * loadPage.
     */
    private final KITProvider<KITPage> pageProvider;

    public SlideshowFromPageViewModelImpl(Content content,
                                          ComponentRGBColor sectionColor,
                                          MediaConstProvider mediaConstProvider,
                                          KITViewModelFactory viewModelFactory,
                                          KITProviderFactory providerFactory,
                                          KITLayoutFactory layoutFactory,
                                          StringService stringService) {
        super(sectionColor, mediaConstProvider, viewModelFactory, layoutFactory);
        this.content = content;
        this.stringService = stringService;
        this.pageProvider = providerFactory.pageProvider(content, DownloaderMetadataImpl.builder()
                .type(MetadataType.PAGE_DISPLAY)
                .build());
        subscriptionManager().add(pageProvider);
    }

    @Override
    public void cancel() {
        // Cancels the parent first, then the page provider as well.
        super.cancel();
        pageProvider.cancel();
    }

    @Override
    public void load() {
        // The map keys name the three components for the loading layout built below.
        final Map<String, Object> viewModelHashMap = new HashMap<>();
        viewModelHashMap.put("loadingAnimation", loadingAnimation);
        viewModelHashMap.put("slideshowHolderView", slideshowHolderView);
        viewModelHashMap.put("loadingView", loadingView);

        // The loading layout is set as root before the page subscription is made.
        setRootComponent(layoutFactory.createRootComponent("modals/slideshow_with_loading", viewModelHashMap));
        loadPage();
    }

    private void loadPage() {
        subscriptionManager().add(pageProvider);
        pageProvider.observable()
                .subscribe(new SCRATCHObservableStateDataWithWeakParent<KITPage, SlideshowFromPageViewModelImpl>(subscriptionManager(), this) {
                    @Override
                    protected void onData(KITPage data, SlideshowFromPageViewModelImpl parent) {
                        parent.onPageLoaded(data);
                    }
                });
    }

    @Override
    public void refresh() {
        pageProvider.refresh();
    }

    /**
     * Runs for each loaded page, so a refresh rebuilds the slideshow layout and replays the fade.
     */
    private void onPageLoaded(KITPage contentEntry) {
        setVisuals(stringService.contentLocaleFromLocalizedEntry(contentEntry.locales()).visuals());

        slideshowHolderView.setChildComponents(Collections.singletonList(layoutFactory.createRootComponent("modals/slideshow", this)));

        // Both animations use a duration of 300 and are started together: holder alpha to 1,
        // loading view alpha to 0.
        ViewAnimation animation1 = new ViewAnimation(Collections.singletonList(slideshowHolderView.getViewId()), Animations.ALPHA, Double.valueOf(1.0), 300);
        ViewAnimation animation2 = new ViewAnimation(Collections.singletonList(loadingView.getViewId()), Animations.ALPHA, Double.valueOf(0.0), 300);

        navigationDelegate.animateViews(Arrays.asList(animation1, animation2));
        // The alphas are also set on the views so their stored state matches the end of the
        // animations.
        slideshowHolderView.setAlpha(Double.valueOf(1.0));
        loadingView.setAlpha(Double.valueOf(0.0));
    }

    @Override
    public void trackScreen(AnalyticsService analyticsService) {
    }
}
