/*
 * Wraps a root component as a page, leaving the refresh tint, status bar style, title and
 * presentation style to the superclass, and adds screen tracking. When the screen is tracked, the
 * content given at construction is reported to the reading position service as the current page.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.analytics.AnalyticsService;
import com.evtevia.kit.analytics.ScreenTrackable;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.service.KITReadingPositionService;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

public class PageControllerWrapper extends SimplePageControllerWrapper implements ScreenTrackable {
    private final KITReadingPositionService readingPositionService;
    private final Content content;

    public PageControllerWrapper(RootComponent rootComponent, ComponentRGBColor refreshControlTint, PageControllerViewModel.StatusBarStyle statusBarStyle, String title, PagePresentationStyle pagePresentationStyle, KITReadingPositionService readingPositionService, Content content) {
        super(rootComponent, refreshControlTint, statusBarStyle, title, pagePresentationStyle);
        this.readingPositionService = readingPositionService;
        this.content = content;
    }

    /**
     * Each tracking call reports the same Content captured in the constructor; reading position is
     * updated whenever the screen is tracked, not when it is built.
     */
    @Override
    public void trackScreen(AnalyticsService analyticsService) {
        readingPositionService.updatePage(content);
    }
}
