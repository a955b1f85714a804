/*
 * Static helpers that pick ad templates, build AdComponents and decide where ads go in layouts.
 * Templates are filtered by tablet or phone, then turned into components that carry one size and
 * loading and no-content placeholders built from the ad_placeholder layout. The size is chosen by
 * format and device, or is a fixed news or inline size. Other methods compute ad slots in live
 * news lists and derive an ad template name from a base name, the first ad's format and the ad
 * count. When that template is not registered, the base name is used.
 */
package com.evtevia.kit.viewmodel.ad;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.layout.evtevia.AdComponentImpl;
import com.evtevia.kit.model.KITAdTemplate;
import com.evtevia.kit.model.KITAdTemplateImpl;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.model.KITSize;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.StringService;
import com.evtevia.temp.service.device.DeviceService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nonnull;

public class AdHelper {
    private static final String AD_PREFIX = "_ad_";
    private static final String MULTIPLE_AD_SUFFIX = "_2";
    private static final String CONTENT_POSITION = "contentPosition";
    private static final String SECTION_KEY_PARAMETER = "sectionKey";
    private static final String CONTENT_ID_PARAMETER = "contentId";
    private static final KITSize NEWS_SIZE = new KITSize(300, 250);
    private static final KITSize INLINE_SIZE = new KITSize(300, 600);
    private static final int NUMBER_OF_ITEMS_PER_ROW_ON_TABLET = 3;
    public static final int HIDE_AD_SCREEN_PERCENTAGE_THRESHOLD = 150;

    public static List<KITAdTemplate> findAdTemplatesForDeviceType(Content content, DeviceService deviceService) {
        List<KITAdTemplate> adTemplates = new ArrayList<>();

        // Returns an empty list when deviceService is null or the content has no templates;
        // content itself must be non-null, and matching templates keep their order.
        if (deviceService != null && SCRATCHCollectionUtils.isNotEmpty(content.adTemplates())) {
            KITAdTemplate.DeviceType deviceType;
            if (deviceService.isTablet()) {
                deviceType = KITAdTemplate.DeviceType.tablet;
            } else {
                deviceType = KITAdTemplate.DeviceType.phone;
            }

            for (KITAdTemplate adTemplate : content.adTemplates()) {
                if (adTemplate.device().equals(deviceType)) {
                    adTemplates.add(adTemplate);
                }
            }
        }

        return adTemplates;
    }

    public static AdComponent createAdComponentForDeviceSize(KITAdTemplate adTemplate, KITLayoutFactory layoutFactory, DeviceService deviceService, StringService stringService) {
        // The size comes from the format and the device, and the component is never hidden for
        // small content.
        return createAdComponent(adTemplate, Collections.singletonList(findAdDimensionForTemplate(adTemplate, deviceService)), false, layoutFactory, stringService);
    }

    public static AdComponent createAdComponentForNews(KITAdTemplate adTemplate, KITLayoutFactory layoutFactory, StringService stringService) {
        return createAdComponent(adTemplate, Collections.singletonList(NEWS_SIZE), false, layoutFactory, stringService);
    }

    public static AdComponent createAdComponentForInline(KITAdTemplate adTemplate, SectionExcerpt sectionExcerpt, Content content, KITLayoutFactory layoutFactory, StringService stringService, KITApplicationConfig applicationConfig) {
        // Without a section excerpt the section key stays empty and the position becomes 0.
        String sectionKey = "";
        if (sectionExcerpt != null) {
            sectionKey = sectionExcerpt.advertisingKey();
        }
        String contentId = content.id();

        HashMap<String, String> targetingParameters = new HashMap<>();
        targetingParameters.put(SECTION_KEY_PARAMETER, sectionKey);
        targetingParameters.put(CONTENT_ID_PARAMETER, contentId);
        // Example: contents [a, b, c] with content b give contentPosition 2.
        targetingParameters.put(CONTENT_POSITION, String.valueOf(findContentPositionInSection(sectionExcerpt, content)));

        // The three targeting parameters are set through KITAdTemplateImpl.builder, and the built
        // template is the one the component carries.
        KITAdTemplate updatedTemplate = KITAdTemplateImpl.builder(adTemplate).targetingParameters(targetingParameters).build();

        // Only inline ads can be hidden for small content, and only when the application config
        // turns that on.
        return createAdComponent(updatedTemplate, Collections.singletonList(INLINE_SIZE), applicationConfig.hideInlineAdWhenContentTooSmall(), layoutFactory, stringService);
    }

    // 1-based position of the content in the section; the number of contents when it is not found.
    private static int findContentPositionInSection(SectionExcerpt sectionExcerpt, Content content) {
        // Stays 0 when the excerpt or its contents is null; a content with a null id never
        // matches, so its position is the list size.
        int i = 0;

        if (sectionExcerpt != null && sectionExcerpt.contents() != null) {

            for (Content c : sectionExcerpt.contents()) {
                i++;
                if (c.id() != null && c.id().equals(content.id())) {
                    break;
                }
            }
        }
        return i;
    }


    private static AdComponent createAdComponent(KITAdTemplate adTemplate, List<KITSize> sizes, boolean hideWhenContentTooSmall, KITLayoutFactory layoutFactory, StringService stringService) {
        // Both placeholders come from the ad_placeholder layout, each with its own image and
        // localized title.
        return AdComponentImpl.builder()
                .adTemplate(adTemplate)
                .sizes(sizes)
                .loadingPlaceholder(createPlaceHolder(layoutFactory, ImageResources.LOADING_PLACEHOLDER, stringService.source().get(LocalizedString.LOADING)))
                .noContentPlaceholder(createPlaceHolder(layoutFactory, ImageResources.AD_NO_CONTENT_PLACEHOLDER, stringService.source().get(LocalizedString.AD_NO_CONTENT)))
                .hideWhenContentTooSmall(hideWhenContentTooSmall)
                .build();
    }

    /**
     * Positions come back in ascending order, and none exceeds lastPosition.
     */
    public static List<Integer> positionsForAdsInLiveNews(int lastPosition, DeviceService deviceService, Random random) {
        List<Integer> positions = new ArrayList<>();
        if (deviceService.isTablet()) {
            // One ad every two rows, at a random column of the row
            for (int i = NUMBER_OF_ITEMS_PER_ROW_ON_TABLET + 1; i <= lastPosition; i = i + (NUMBER_OF_ITEMS_PER_ROW_ON_TABLET * 2)) {
                int position = i + random.nextInt(NUMBER_OF_ITEMS_PER_ROW_ON_TABLET);
                if (position <= lastPosition) {
                    positions.add(position);
                }
            }
        } else {
            // Phones use fixed slots 3, 8, 13 and so on; lastPosition 10 gives [3, 8], and a
            // lastPosition below 3 gives none.
            for (int i = 3; i <= lastPosition; i = i + 5) {
                positions.add(i);
            }
        }
        return positions;
    }

    public static String getTemplateNameWithAds(String baseTemplateName, List<AdComponent> adComponents, KITLayoutFactory layoutFactory) {
        String adSuffix = null;

        String candidateTemplateWithAd = baseTemplateName;

        if (SCRATCHCollectionUtils.isNotEmpty(adComponents)) {
            // Only the first ad's format picks the suffix; the other ads count only toward the _2
            // ending.
            AdComponent adComponent = adComponents.get(0);
            KITAdTemplate adTemplate = adComponent.adTemplate();
            adSuffix = adTemplate.format() != null ? adTemplate.format().templateSuffix : null;
            if (adSuffix != null) {
                // Example: base article3, a first ad with suffix halfpage and two ads give
                // article1_ad_halfpage_2.
                StringBuilder builder = new StringBuilder(TemplateNameWithAdFallback.templateNameWithAdFallback(baseTemplateName));
                builder.append(AD_PREFIX).append(adSuffix);
                if (adComponents.size() > 1) {
                    builder.append(MULTIPLE_AD_SUFFIX);
                }
                candidateTemplateWithAd = builder.toString();
            }
        }

        // An unregistered candidate falls back to the base name; with no ads or no suffix the
        // candidate already is the base name, so the base name comes back either way.
        if (!layoutFactory.isTemplateRegistered(candidateTemplateWithAd)) {
            return baseTemplateName;
        }

        return candidateTemplateWithAd;
    }


    public static boolean templateWithAdsExists(String baseTemplateName, List<AdComponent> adComponents, KITLayoutFactory layoutFactory, DeviceService deviceService) {
        boolean templateWithAdsExists = true;
        // Phones always report true; on tablets the result is true only when a registered template
        // with ads differs from the base name.
        if (deviceService.isTablet()) {
            templateWithAdsExists = !baseTemplateName.equals(getTemplateNameWithAds(baseTemplateName, adComponents, layoutFactory));
        }
        return templateWithAdsExists;
    }

    private static KITSize findAdDimensionForTemplate(KITAdTemplate adTemplate, DeviceService deviceService) {
        // An unknown format or a null deviceService falls through to a 0 by 0 size.
        AdFormat adFormat = AdFormat.fromValue(adTemplate.format());
        if (adFormat != null && deviceService != null) {
            if (deviceService.isTablet()) {
                switch (adFormat) {
                    case FULL_PAGE:
                        return new KITSize(980, 670);
                    case HALF_PAGE:
                        return new KITSize(480, 670);
                    case QUARTER_PAGE_HORIZONTAL:
                        return new KITSize(480, 325);
                    case QUARTER_PAGE_VERTICAL:
                        return new KITSize(230, 670);
                    case HOME_ROW_HORIZONTAL:
                        return new KITSize(970, 250);
                }
            } else {
                // On phones every format except full page shares one size.
                switch (adFormat) {
                    case FULL_PAGE:
                        return new KITSize(300, 450);
                    case HALF_PAGE:
                    case QUARTER_PAGE_HORIZONTAL:
                    case QUARTER_PAGE_VERTICAL:
                    case HOME_ROW_HORIZONTAL:
                        return new KITSize(300, 250);

                }
            }
        }

        return new KITSize(0, 0);
    }

    public static boolean shouldInsertInlineAdInChapters(String templateName) {
        // The entries pass no names without ads, so only article3 and cahiers3 match.
        for (TemplateNameWithChapterAdFallback chapterFallback : TemplateNameWithChapterAdFallback.values()) {
            if (chapterFallback.fallbackTemplateName.equals(templateName) ||
                    chapterFallback.templateWithoutAdNames.contains(templateName)) {
                return true;
            }
        }
        return false;
    }

    @FieldsAndParametersAreNonnullByDefault
    private enum TemplateNameWithAdFallback {
        ARTICLE(
                "article1", "article3", "article2l", "article2r"
        ),
        SPONSORED(
                "sponsored1", "sponsored3", "sponsored2l", "sponsored2r"
        ),
        CAHIERS(
                "cahiers1", "cahiers3", "cahiers2l", "cahiers2r"
        );

        /**
         * The first constructor argument is the name that ad templates are built on; the remaining
         * arguments are names that map to it.
         */
        private final String fallbackTemplateName;
        private final Set<String> templateWithoutAdNames;

        TemplateNameWithAdFallback(String fallbackTemplateName, String... templateWithoutAdNames) {
            this.fallbackTemplateName = fallbackTemplateName;
            this.templateWithoutAdNames = new HashSet<>(Arrays.asList(templateWithoutAdNames));
        }

        @Nonnull
        static String templateNameWithAdFallback(String name) {
            for (TemplateNameWithAdFallback fallback : values()) {
                if (fallback.templateWithoutAdNames.contains(name)) {
                    return fallback.fallbackTemplateName;
                }
            }

            // Names not listed, including the fallback names themselves, come back unchanged; for
            // example, article1 stays article1.
            return name;
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private enum TemplateNameWithChapterAdFallback {
        ARTICLE(
                "article3"
        ),
        CAHIER(
                "cahiers3"
        );
        private final String fallbackTemplateName;
        private final Set<String> templateWithoutAdNames;

        TemplateNameWithChapterAdFallback(String fallbackTemplateName, String... templateWithoutAdNames) {
            this.fallbackTemplateName = fallbackTemplateName;
            this.templateWithoutAdNames = new HashSet<>(Arrays.asList(templateWithoutAdNames));
        }
    }

    private static Component createPlaceHolder(KITLayoutFactory layoutFactory, ImageResources imageResource, String title) {
        Map<String, Object> placeholderParameters = new HashMap<>();
        placeholderParameters.put("imageResource", imageResource);
        placeholderParameters.put("title", title);
        return layoutFactory.createRootComponent("ad_placeholder", placeholderParameters);
    }

}
