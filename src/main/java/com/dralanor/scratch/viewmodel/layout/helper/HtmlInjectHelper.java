/*
 * Wraps every occurrence of a given HTML element, by default iframes, in a div that carries a CSS
 * class and a padding-bottom percentage, so the element can scale with a fixed aspect ratio. The
 * public entry points work on a StringBuilder copy in two passes: first an opening div before each
 * start tag, then a closing div after each end tag. The padding value comes from the width and
 * height attributes of the element's own start tag, read by regex. It is doubled unless the src
 * attribute looks like a known video embed.
 */
package com.dralanor.scratch.viewmodel.layout.helper;

import com.dralanor.scratch.core.logging.SCRATCHLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class HtmlInjectHelper {
    private static final String TAG = "HtmlInjectHelper";

    private static final String HEIGHT_ATTRIBUTE_NAME = "height";
    private static final String WIDTH_ATTRIBUTE_NAME = "width";
    /**
     * Matches the attribute name after a quote or whitespace, so a name that is only a suffix of a
     * longer attribute does not match. It captures only digits, minus, dot and percent. %1$s is
     * filled in by String.format below, which is why the literal percent sign is escaped as %%.
     */
    private static final String REGEX_ATTRIBUTE = "(?:(?:[\"']|\\s)%1$s\\s*=\\s*[\"']*([0-9\\-\\.\\%%]*)[\"'])";
    /**
     * Captures everything between the quotes after src=, and only works when the value is quoted.
     */
    private static final String REGEX_SRC_ATTRIBUTE = "(?:(?:[\"']|\\s)src\\s*=\\s*[\"']([^'\"]*)[\"'])";
    private static final String REGEX_WIDTH_ATTRIBUTE = String.format(REGEX_ATTRIBUTE, WIDTH_ATTRIBUTE_NAME);
    private static final String REGEX_HEIGHT_ATTRIBUTE = String.format(REGEX_ATTRIBUTE, HEIGHT_ATTRIBUTE_NAME);

    @Nonnull
    public static String injectContainerAroundIframes(@Nonnull String contentHtml, @Nonnull String iframeClass) {
        return injectContainerAroundHTMLContent(contentHtml, "iframe", iframeClass);
    }

    @Nonnull
    public static String injectContainerAroundHTMLContent(@Nonnull String contentHtml, @Nonnull String elementName, @Nonnull String containerClass) {
        // A working copy is needed because inserting text shifts every later index, and the search
        // positions below account for that.
        StringBuilder contentBuilder = new StringBuilder(contentHtml);

        // Look for all element opening tags
        String searchFor = "<" + elementName + " ";
        // An opening tag counts only when the name is followed by a space, so "<iframe>" with no
        // attributes is not wrapped by this pass.
        int indexIframeStart = contentBuilder.indexOf(searchFor);
        while (indexIframeStart >= 0) {
            String startTag = buildIframeContainerStart(contentBuilder, indexIframeStart, containerClass);
            contentBuilder.insert(indexIframeStart, startTag);

            // Skips past both the inserted div and the matched "<name " text, so the same tag,
            // which has moved right by startTag.length(), is not found again.
            indexIframeStart = contentBuilder.indexOf(searchFor, indexIframeStart + searchFor.length() + startTag.length());
        }

        // Look for all element closing tags. Closing tag need to be inserted inside the div
        searchFor = "</" + elementName + ">";
        int indexIframeEnd = contentBuilder.indexOf(searchFor);
        final String endTag = "</div>";
        while (indexIframeEnd >= 0) {
            // The div is closed after the element's closing tag, so the whole element sits inside
            // the container.
            contentBuilder.insert(indexIframeEnd + searchFor.length(), endTag);

            // Resumes after the inserted "</div>" for the same reason as the opening pass.
            indexIframeEnd = contentBuilder.indexOf(searchFor, indexIframeEnd + searchFor.length() + endTag.length());
        }

        return contentBuilder.toString();
    }

    @Nonnull
    private static String buildIframeContainerStart(@Nonnull StringBuilder builder, int lastIndex, @Nonnull String className) {
        StringBuilder iFrameBuilder = new StringBuilder();
        // Add container with ratio to make iframe responsive
        iFrameBuilder.append("<div");

        // Looks for the first ">" after the tag start. When none is found, the container gets no
        // class or style and is just "<div>\n".
        int closeIndex = builder.indexOf(">", lastIndex);
        if (closeIndex > lastIndex) {
            // +1 because we need to copy ">" char
            String subHtml = builder.substring(lastIndex, closeIndex + 1);

            iFrameBuilder.append(" class=\"");
            iFrameBuilder.append(className);
            iFrameBuilder.append("\"");

            Double width = getWidth(subHtml);
            Double height = getHeight(subHtml);

            // Also reached when an attribute such as "100%" matches the regex but fails
            // parseDouble.
            if (width == null || height == null) {
                // We cannot calculate responsive ratio, add default ratio of 3:4
                width = 3.0;
                height = 4.0;
            }

            // Pad 3 zeros, then round and divide by 1000 to allow 3 decimals. i.e. 53.2342 will become 53.234
            double paddingFromWidthAndHeight = (double) Math.round(Math.abs(height) / Math.abs(width) * 100000) / 1000;

            if (needToDoubleAspectRatio(subHtml)) {
                paddingFromWidthAndHeight *= 2;
            }

            iFrameBuilder.append(" style=\"padding-bottom: ");
            iFrameBuilder.append(paddingFromWidthAndHeight);
            iFrameBuilder.append("%;\"");
        }
        iFrameBuilder.append(">\n");

        return iFrameBuilder.toString();
    }

    private static boolean needToDoubleAspectRatio(@Nonnull String iframeStartTag) {
        String src = getSrc(iframeStartTag);

        // A tag with no quoted src, or whose src is neither a Facebook/Vimeo video nor a YouTube
        // embed, gets double padding. With 560x315 that would be 112.5%.
        return src == null || (!isVideoEmbed(src) && !isYouTubeEmbed(src));
    }

    private static boolean isVideoEmbed(String src) {
        return (src.contains("facebook") || src.contains("vimeo")) && src.contains("video");
    }

    private static boolean isYouTubeEmbed(String src) {
        return src.contains("youtube") && src.contains("embed");
    }

    @Nullable
    private static Double getWidth(@Nonnull String iframeStartTag) {
        // The pattern is compiled again on every call.
        return getAttributeDoubleValue(Pattern.compile(REGEX_WIDTH_ATTRIBUTE, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE), iframeStartTag);
    }

    @Nullable
    private static Double getHeight(@Nonnull String iframeStartTag) {
        return getAttributeDoubleValue(Pattern.compile(REGEX_HEIGHT_ATTRIBUTE, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE), iframeStartTag);
    }

    @Nullable
    private static String getSrc(@Nonnull String iframeStartTag) {
        return getAttributeStringValue(Pattern.compile(REGEX_SRC_ATTRIBUTE, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE), iframeStartTag);
    }

    @Nullable
    private static Double getAttributeDoubleValue(@Nonnull Pattern pattern, @Nonnull String htmlNode) {
        String valueString = getAttributeStringValue(pattern, htmlNode);

        if (valueString != null) {
            try {
                return Double.parseDouble(valueString);
            } catch (Exception ignored) {
                // A parse failure is only logged at info level, and the caller then falls back to
                // the default ratio.
                SCRATCHLogger.i(TAG, "Unable to parse double text value '" + valueString + "' in HTML node '" + htmlNode + "'");
            }
        }
        return null;
    }

    @Nullable
    private static String getAttributeStringValue(@Nonnull Pattern pattern, @Nonnull String htmlNode) {
        Matcher matcher = pattern.matcher(htmlNode);

        if (matcher.find()) {
            // Only the first match in the tag is used, so a repeated attribute keeps its first
            // value.
            return matcher.group(1);
        }

        return null;
    }
}
