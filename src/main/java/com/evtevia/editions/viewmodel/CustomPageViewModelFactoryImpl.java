/*
 * Creates page view models for external-data content, choosing the concrete page by template name.
 * "soho" gets a stats page fed by a SportConfig provider, "games" gets the crossword page and
 * "pressreader" gets the press reader page. The services given to the constructor go to whichever
 * page is built, while the string service is supplied per call.
 */
package com.evtevia.editions.viewmodel;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.editions.model.SportConfig;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.service.KITReadingPositionService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.CustomPageViewModelFactory;
import com.evtevia.kit.viewmodel.PageViewModel;
import com.evtevia.temp.service.device.DeviceService;

import javax.annotation.Nonnull;

public class CustomPageViewModelFactoryImpl implements CustomPageViewModelFactory {

    private final KITProviderFactory providerFactory;
    private final KITLayoutFactory layoutFactory;
    private final KITReadingPositionService readingPositionService;
    private final SCRATCHConnectivityService connectivityService;
    private final DeviceService deviceService;

    public CustomPageViewModelFactoryImpl(KITProviderFactory providerFactory,
                                          KITLayoutFactory layoutFactory,
                                          KITReadingPositionService readingPositionService,
                                          SCRATCHConnectivityService connectivityService,
                                          DeviceService deviceService) {
        this.providerFactory = providerFactory;
        this.layoutFactory = layoutFactory;
        this.readingPositionService = readingPositionService;
        this.connectivityService = connectivityService;
        this.deviceService = deviceService;
    }

    @Override
    public PageViewModel pageViewModel(@Nonnull SectionExcerpt section, @Nonnull Content content, @Nonnull String templateName, StringService stringService) {
        // Any other content type, or an external-data page with an unmatched template name, falls
        // through to the null return.
        if (content.type() == ContentType.external_data) {
            // The metadata ties the download to this section and page; only the soho branch passes
            // it on, to the custom provider.
            DownloaderMetadataImpl metadata = DownloaderMetadataImpl.builder()
                    .sectionId(section.id())
                    .pageId(content.id())
                    .build();

            // Calling equals on the literal keeps a null template name from throwing; matching is
            // exact and case-sensitive.
            if("soho".equals(templateName)){
                KITProvider<SportConfig> provider = providerFactory.customProvider(SportConfig.class, templateName, content, metadata);
                return new SohoStatsPageViewModelImpl(provider, layoutFactory);
            }else if ("games".equals(templateName)) {
                return new CrosswordPageViewModelImpl(providerFactory, content, section, layoutFactory, readingPositionService, stringService, connectivityService, deviceService);
            }else if ("pressreader".equals(templateName)) {
                return new PressReaderPageViewModelImpl(content, layoutFactory, readingPositionService, stringService);
            }
        }
        return null;
    }

    @Override
    public boolean canHandlePage(@Nonnull SectionExcerpt section, @Nonnull Content content, @Nonnull String templateName) {
        // Decides by content type alone, so true here does not mean pageViewModel returns a page:
        // an external-data page with template "other" is accepted yet yields null.
        return content.type() == ContentType.external_data;
    }
}
