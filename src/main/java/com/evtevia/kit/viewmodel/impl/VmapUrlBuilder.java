/*
 * Fills an advertising VMAP url template by replacing a correlator placeholder and a custom-params
 * placeholder. It returns null when ads are off or the template is null or empty.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class VmapUrlBuilder {
    private static final String CORRELATOR_TAG = "{{correlator}}";
    private static final String CUSTOM_PARAMS_TAG = "{{cust_params}}";
    private static final String CUSTOM_PARAMS_CONTENT_ID = "contentID=%s";
    private static final String CUSTOM_PARAMS_SECTION_KEY = "&sectionKey=%s";

    @Nullable
    public static String build(@Nullable String template,
                               boolean isAdvertisementEnabled,
                               @Nullable String contentId,
                               @Nullable String sectionKey) {
        if (!isAdvertisementEnabled || SCRATCHStringUtils.isNullOrEmpty(template)) {
            return null;
        }

        // String.replace swaps every occurrence of each tag; a tag missing from the template
        // leaves it as is.
        return template.replace(CORRELATOR_TAG, correlator()).replace(CUSTOM_PARAMS_TAG, customParams(contentId, sectionKey));
    }

    private static String correlator() {
        // The current time in milliseconds times a whole number from 0 to 999; a random draw of
        // 0.4567 gives a multiplier of 456.
        return String.valueOf(new Date().getTime() * (long)Math.floor(Math.random() * 1000));
    }

    private static String customParams(@Nullable String contentId, @Nullable String sectionKey) {
        // Example: with contentId null and sectionKey "news" the string is "&sectionKey=news",
        // keeping the leading ampersand; with both null it stays empty.
        String str = "";

        if (contentId != null) {
            str += String.format(CUSTOM_PARAMS_CONTENT_ID, contentId);
        }
        if (sectionKey != null) {
            str += String.format(CUSTOM_PARAMS_SECTION_KEY, sectionKey);
        }

        try {
            // The whole string is encoded as one value, so "contentID=42&sectionKey=news" becomes
            // "contentID%3D42%26sectionKey%3Dnews".
            str = URLEncoder.encode(str, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, an empty string replaces the custom-params tag.
            str = "";
        }
        return str;
    }
}
