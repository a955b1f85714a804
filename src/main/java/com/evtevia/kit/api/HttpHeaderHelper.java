/*
 * Reads HTTP headers without regard to the case of their names, mainly to pull out the entity tag.
 */
package com.evtevia.kit.api;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class HttpHeaderHelper {

    /**
     * Although the key is lowercase, the lookup is case-insensitive, so a header named "ETag" also
     * matches.
     */
    public static final String ETAG_KEY = "etag";

    /**
     * Returns null when no etag header is present, including for empty input.
     */
    public static String getEtag(Map<String, String> headers) {
        Map<String, String> etagHeader = getKeyInsensitiveHeaders(headers);
        if (etagHeader.containsKey(ETAG_KEY)) {
            return etagHeader.get(ETAG_KEY);
        }
        return null;
    }

    /**
     * Returns a new sorted map keyed case-insensitively, or an empty map for empty input. The
     * null-key removal acts on the passed map itself, not on a copy.
     */
    public static Map<String, String> getKeyInsensitiveHeaders(Map<String, String> headers) {
        Map<String, String> headersMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (SCRATCHCollectionUtils.isNotEmpty(headers)) {
            // A null key cannot be compared by the case-insensitive TreeMap
            headers.keySet().removeAll(Collections.singleton(null));
            headersMap.putAll(headers);
        }
        return headersMap;
    }
}
