/*
 * Shares a content item's link, chosen once at construction. The choice is the canonical URL if it
 * is present, else the configured base URL followed by the locale slug, else that base URL
 * followed by the content id, else null.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.service.StringService;

import javax.annotation.Nullable;

@FieldsAndParametersAreNonnullByDefault
public class ShareTapAction extends BaseAction {

    @Nullable
    private final String sharingUrl;

    public ShareTapAction(
            NavigationListener navigationListener,
            Content content,
            StringService stringService,
            KITApplicationConfig appConfig
    ) {
        super(navigationListener);

        this.sharingUrl = configureSharingUrl(content, appConfig.sharingBaseUrl(), stringService);
    }

    @Nullable
    private static String configureSharingUrl(Content content, @Nullable String sharingBaseUrl, StringService stringService) {

        // Resolved before the canonical check, so the locale lookup runs even when the canonical
        // URL wins.
        ContentLocale contentLocale = stringService.contentLocaleFromLocalizedEntry(content.locales());

        String canonicalUrl = content.canonicalUrl();
        if (SCRATCHStringUtils.isNotEmpty(canonicalUrl)) {
            return canonicalUrl;
        }

        if (SCRATCHStringUtils.isNotEmpty(sharingBaseUrl)) {
            String slug = contentLocale.slug();

            if (SCRATCHStringUtils.isNotEmpty(slug)) {
                // Plain concatenation with no separator added: base B and slug s give Bs.
                return sharingBaseUrl + slug;
            }

            return sharingBaseUrl + content.id();
        }

        return null;
    }

    @Override
    public void perform() {
        // Passes the stored URL as it is, which may be null; hasSharingUrl reports whether that
        // URL is non-empty.
        navigationListener.shareURL(this.sharingUrl);
    }

    public boolean hasSharingUrl() {
        return SCRATCHStringUtils.isNotEmpty(this.sharingUrl);
    }
}
