package com.dralanor.itch.core.property;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

/**
 * Named values for the scope, such as base URLs and API keys. resolve() fills "{name}"
 * placeholders in a string, so "{apiBaseUrl}/contents/" becomes the apiBaseUrl value followed by
 * "/contents/". A placeholder whose name has no value is left as it is.
 */
public interface ItchPropertyResolver {
    Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]+)\\}");

    /**
     * True when the name has a non-null value.
     */
    boolean contains(String name);

    /**
     * The value of the name, typed as the caller assigns it.
     */
    @Nullable
    <T> T get(String name);

    @Nullable
    default String resolve(@Nullable String value) {
        if (value == null) {
            return null;
        }
        Matcher matcher = PLACEHOLDER.matcher(value);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            Object property = get(matcher.group(1));
            String replacement = property != null ? property.toString() : matcher.group();
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
