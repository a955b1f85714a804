/*
 * Builds the display state of one content list item from a Content. It resolves the content's
 * locale through StringService and turns its title, lead, channel, update date, photo count,
 * metadata, image, badge and header style into components. All of these go into one transaction
 * that the constructor applies at its end. The private helpers only compute values for that
 * transaction from their arguments. The Content itself is kept so that getContent can return it.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.evtevia.HtmlLabelComponentBase;
import com.evtevia.kit.layout.evtevia.HtmlLabelComponentImpl;
import com.evtevia.kit.layout.evtevia.EvteviaImageComponentImpl;
import com.evtevia.kit.layout.evtevia.EvteviaLabelComponentImpl;
import com.evtevia.kit.model.VisualType;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.service.DateUtil;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.ContentListItemViewModelBase;
import com.evtevia.kit.viewmodel.HeaderStyleViewModel;
import com.evtevia.kit.viewmodel.HeaderStyleViewModelImpl;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

@FieldsAndParametersAreNonnullByDefault 
public class ContentListItemViewModelImpl extends ContentListItemViewModelBase {

    /**
     * Held only so getContent can return the item's source Content; nothing else in this class
     * reads it after construction.
     */
    private final Content content;

    public ContentListItemViewModelImpl(final Content content,
                                        final ComponentRGBColor sectionColor,
                                        final Action tapAction,
                                        final boolean isFirstItem,
                                        final KITViewModelFactory viewModelFactory,
                                        final StringService stringService,
                                        final DateUtil dateUtil) {
        this.content = content;

        // Channel text is the subtitle of the locale that StringService picks from the content's
        // localized entries, and it may be null.
        final String channel = stringService.contentLocaleFromLocalizedEntry(content.locales()).subtitle();

        // The section name is the channel in upper case. It is created for any non-null channel,
        // so an empty channel still yields an empty label, while channelLabel below becomes null
        // in that case.
        final HtmlLabelComponentBase sectionName = channel != null
                ? HtmlLabelComponentImpl.builder().text(channel.toUpperCase()).build()
                : null;

        final String photoCountText = photoCountText(content, stringService);

        // The channel label is left null for both a null and an empty channel.
        final HtmlLabelComponentBase channelLabel = !SCRATCHStringUtils.isNullOrEmpty(channel)
                ? HtmlLabelComponentImpl.builder().text(channel).build()
                : null;

        // The same locale lookup is repeated here; title, lead, visual and header style below all
        // come from this locale.
        final ContentLocale locale = stringService.contentLocaleFromLocalizedEntry(content.locales());
        final TransactionBuilder transactionBuilder = startTransaction()
                .title(HtmlLabelComponentImpl.builder().text(locale.title()).build())
                .channel(channelLabel)
                .lead(HtmlLabelComponentImpl.builder().text(locale.lead()).build())
                .sectionColor(sectionColor)
                .date(EvteviaLabelComponentImpl.builder().text(dateUtil.formatDate(content.updatedAt(), DateUtil.Format.LATEST_NEWS_DATE)).build())
                .sectionName(sectionName)
                .tapAction(tapAction)
                .photoCount(photoCountText)
                .titleText(locale.title())
                .metadata(viewModelFactory.metadataViewModel(content.metadata()))
                .image(buildImageComponent(content, locale, viewModelFactory, stringService))
                .imageBackgroundColor(new ComponentRGBColor(content.mainVisualBackgroundColor(stringService)))
                .badge(viewModelFactory.imageComponent(content.badgeUrl()))
                .headerStyle(buildHeaderStyle(locale, isFirstItem));

        // Only a locale visual of type VIDEO adds the play-button overlay. It must be set on the
        // builder before apply, because the transaction is committed once below.
        if (locale.visual() != null && locale.visual().type() == VisualType.VIDEO) {
            transactionBuilder.videoPlayImage(EvteviaImageComponentImpl.builder()
                    .imageResource(ImageResources.VIDEO_PLAY_BUTTON)
                    .build());
        }

        // Commits every property collected above in a single transaction.
        transactionBuilder.apply();
    }

    /**
     * Chooses the plural string when the photo count is above one and the singular one otherwise.
     * For example, 3 photos use the plural string, while both 1 and 0 use the singular. The count
     * is then passed as the argument to the localized string.
     */
    private String photoCountText(final Content content, final StringService stringService) {
        final LocalizedString localizedString = content.photoCount(stringService) > 1
                ? LocalizedString.CONTENT_SLIDESHOW_PHOTO_COUNT_PLURAL
                : LocalizedString.CONTENT_SLIDESHOW_PHOTO_COUNT_SINGULAR;

        return stringService.source().get(localizedString, content.photoCount(stringService));
    }

    private Component buildImageComponent(final Content content, final ContentLocale locale, final KITViewModelFactory viewModelFactory,
                                          final StringService stringService) {
        // A real image is requested when the locale has a visual, or for columnist and cartoon
        // content even without one. Any other content gets the factory's no-visual header
        // component instead.
        if (locale.visual() != null || content.isColumnist() || content.isCartoon()) {
            final String mainVisualUrl = mainVisualUrl(content, stringService);
            return viewModelFactory.imageComponentWithDefaultPlaceholder(mainVisualUrl);
        } else {
            return viewModelFactory.noVisualHeaderComponent();
        }
    }

    /**
     * The header height style is built from the key "imageHeight" together with the suffix chosen
     * by headerStyleHeightSuffix.
     */
    private HeaderStyleViewModel buildHeaderStyle(final ContentLocale locale, final boolean isFirstItem) {
        return HeaderStyleViewModelImpl.builder()
                .height(StyleHelper.buildStyle("imageHeight", headerStyleHeightSuffix(locale, isFirstItem)))
                .build();
    }

    /**
     * The first item always gets "Single", whether or not it has a visual. Later items get an
     * empty suffix when the locale has a visual and "NoVisual" when it does not.
     */
    private String headerStyleHeightSuffix(final ContentLocale locale, final boolean isFirstItem) {
        if (isFirstItem) {
            return "Single";
        } else {
            return locale.visual() != null ? "" : "NoVisual";
        }
    }


    public Content getContent() {
        return content;
    }


    /**
     * Columnist content prefers the main author's cover image, while all other content uses the
     * main visual URL.
     */
    private String mainVisualUrl(final Content content, final StringService stringService) {
        if (content.isColumnist()) {
            return columnistUrl(content, stringService);
        } else {
            return content.mainVisualUrl(stringService);
        }
    }

    /**
     * Falls back to the main visual URL when the author cover URL is null. The fallback argument
     * is evaluated before orElse is called, so mainVisualUrl runs in both cases.
     */
    private String columnistUrl(final Content content, final StringService stringService) {
        return SCRATCHOptional.ofNullable(content.mainAuthorCoverUrl(stringService)).orElse(content.mainVisualUrl(stringService));
    }
}
