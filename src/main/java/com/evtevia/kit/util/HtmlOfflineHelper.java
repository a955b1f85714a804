/*
 * Collects remote resource URLs from HTML strings and replaces a given remote URL with a local
 * file URL. Collecting works in two passes. findAllMatchesInText first gathers link, img and
 * script tags, which are joined by newlines. The URL pattern then runs over that text alone, so
 * URLs in anchors or body text are not collected. Results are HashSets, so duplicates collapse and
 * order is not kept.
 */
package com.evtevia.kit.util;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.evtevia.kit.storage.FileDescriptor;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class HtmlOfflineHelper {

    private static final String SUPPORTED_TAGS_PATTERN = "<(link|img|script)[^<]*>";
    private static final String URL_PATTERN = "(http|https)://([\\w_-]+(?:(?:\\.[\\w_-]+)+))([\\w.,@?^=%&:/~+#-]*[\\w@?^=%&/~+#-])?";

    public static Set<String> findAllUrlsInLocalizedHtmlString(Map<String, String> localizedStrings) {
        // The strings for all languages are scanned together, so a URL used in several
        // translations appears once.
        String allLocalizedStrings = SCRATCHStringUtils.join(localizedStrings.values(), "\n");
        return findAllUrlsInHtmlString(allLocalizedStrings);
    }

    public static Set<String> findAllUrlsInHtmlString(String input) {
        if (SCRATCHStringUtils.isNullOrEmpty(input)) {
            return Collections.emptySet();
        }

        String htmlStringWithSupportedTagsOnly = getHtmlStringWithSupportedTagsOnly(input);
        return findAllMatchesInText(htmlStringWithSupportedTagsOnly, URL_PATTERN);
    }

    public static String replaceRemoteUrlsByLocalUrlsInHtmlString(String input, FileDescriptor fileDescriptor) {
        if (SCRATCHStringUtils.isNullOrEmpty(input)) {
            return input;
        }

        String localUrl = "file://" + fileDescriptor.getGeneratedFilePath();
        // Every literal occurrence of the remote URL is replaced, not only those inside supported
        // tags.
        return input.replace(fileDescriptor.getRemoteUrl(), localUrl);
    }

    private static String getHtmlStringWithSupportedTagsOnly(String input) {
        Set<String> matches = findAllMatchesInText(input, SUPPORTED_TAGS_PATTERN);
        return SCRATCHStringUtils.join(matches, "\n");
    }

    private static Set<String> findAllMatchesInText(String input, String pattern) {
        if (SCRATCHStringUtils.isNullOrEmpty(input)) {
            return Collections.emptySet();
        }

        Set<String> matches = new HashSet<>();

        Pattern regex = Pattern.compile(pattern);
        Matcher matcher = regex.matcher(input);
        while (matcher.find()) {
            matches.add(matcher.group());
        }

        return matches;
    }
}
