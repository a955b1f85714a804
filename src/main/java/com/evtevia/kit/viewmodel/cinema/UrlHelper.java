package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.Arrays;
import java.util.List;

public class UrlHelper {
    public static String cleanedUrl(String url) {
        if (SCRATCHStringUtils.isNotBlank(url)) {
            List<String> patterns = Arrays.asList("www.", "://");
            for (String pattern : patterns) {
                int index = url.lastIndexOf(pattern);
                if (index >= 0) {
                    url = url.substring(index + pattern.length());
                }
            }
            // Only one trailing slash is removed.
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            return url;
        } else {
            return "";
        }
    }
}
