/*
 * Slideshow view model that fills its visuals from a content item's page. load first runs the
 * parent's loading, then subscribes to a page provider for the slideshow content. On each
 * non-pending successful state, it replaces the visuals with those of the content's localized
 * entry.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

@FieldsAndParametersAreNonnullByDefault
public class SlideshowContentViewModelImpl extends SlideshowViewModelImpl {

    private final Content slideshow;
    private final KITProviderFactory providerFactory;
    private final StringService stringService;

    SlideshowContentViewModelImpl(Content slideshow,
                                  ComponentRGBColor sectionColor,
                                  MediaConstProvider mediaConstProvider,
                                  KITViewModelFactory viewModelFactory,
                                  KITLayoutFactory layoutFactory,
                                  KITProviderFactory providerFactory,
                                  StringService stringService) {
        super(sectionColor, mediaConstProvider, viewModelFactory, layoutFactory);
        this.slideshow = slideshow;
        this.providerFactory = providerFactory;
        this.stringService = stringService;
    }

    @Override
    public void load() {
        super.load();

        // The metadata carries only the page id, with no type set, unlike the other providers in
        // these files.
        KITProvider<KITPage> sectionProvider = providerFactory.pageProvider(slideshow, DownloaderMetadataImpl.builder()
                .pageId(slideshow.id())
                .build());
        subscriptionManager().add(sectionProvider);
        sectionProvider.observable()
                .filter(SCRATCHFilters.isNotPending())
                .subscribe(subscriptionManager(), this, (data, parent) -> {
                    if (data.isSuccess()) {
                        parent.onContentLoaded(data.getData());
                    }
                });
    }

    private void onContentLoaded(Content content) {
        // stringService picks the localized entry from the content's locales, and that entry's
        // visuals replace the slideshow's.
        setVisuals(stringService.contentLocaleFromLocalizedEntry(content.locales()).visuals());
    }
}
