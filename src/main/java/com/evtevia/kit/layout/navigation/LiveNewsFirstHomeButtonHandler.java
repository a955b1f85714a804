/*
 * Turns the breaking-news flag from LiveNewsService into a first home button: BREAKING_NEWS when
 * the flag is true, LIVE_NEWS when it is false. Either button opens live mode when tapped. A tap
 * reaches openLive through LiveTapAction, which builds the live view model, routes its navigation
 * through the shared delegate and presents it.
 */
package com.evtevia.kit.layout.navigation;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.viewmodel.components.control.action.ActionImpl;
import com.evtevia.kit.service.LiveNewsService;
import com.evtevia.kit.service.LiveNewsType;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

import java.util.ArrayList;

import javax.annotation.Nonnull;

public class LiveNewsFirstHomeButtonHandler implements FirstHomeButtonHandler {

    /**
     * Holds the listener given to setNavigationListener. openLive also hands this delegate to each
     * live component as that component's listener.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    private final LiveNewsService liveNewsService;
    private final KITViewModelFactory viewModelFactory;


    public LiveNewsFirstHomeButtonHandler(LiveNewsService liveNewsService, KITViewModelFactory viewModelFactory) {
        this.liveNewsService = liveNewsService;
        this.viewModelFactory = viewModelFactory;
    }

    @Override
    public SCRATCHObservable<FirstHomeButtonViewModel> button() {
        // Builds a new button for each value the flag emits, so true gives BREAKING_NEWS and false
        // gives LIVE_NEWS.
        return liveNewsService.hasNewNews(LiveNewsType.BREAKING_NEWS).map(this::buildButton);
    }

    @Override
    public FirstHomeButtonViewModel defaultButton() {
        // Built with the flag false, so it is a LIVE_NEWS button with the same tap action.
        return buildButton(false);
    }

    @Override
    public void setNavigationListener(NavigationListener listener) {
        navigationDelegate.setNavigationListener(listener);
    }

    /**
     * hasBreakingNews must not be null, because the conditional unboxes it.
     */
    private FirstHomeButtonViewModel buildButton(Boolean hasBreakingNews) {
        return FirstHomeButtonViewModelBase.builder()
                .buttonType(hasBreakingNews ? FirstHomeButtonType.BREAKING_NEWS : FirstHomeButtonType.LIVE_NEWS)
                .tap(new LiveTapAction(this))
                .build();
    }

    private void openLive() {
        // Casts the factory result to RootComponent. A view model of any other type raises
        // ClassCastException here.
        RootComponent liveModeComponent = (RootComponent) viewModelFactory.liveModeViewModel();
        liveModeComponent.setNavigationListener(navigationDelegate);
        navigationDelegate.presentView(liveModeComponent, new ArrayList<>());
    }

    /**
     * A static nested class that gets the handler through ActionImpl instead of an implicit outer
     * reference. perform calls back into openLive.
     */
    private static class LiveTapAction extends ActionImpl<LiveNewsFirstHomeButtonHandler> {
        LiveTapAction(LiveNewsFirstHomeButtonHandler handler) {
            super(handler);
        }

        @Override
        protected void perform(@Nonnull LiveNewsFirstHomeButtonHandler handler) {
            handler.openLive();
        }
    }
}
