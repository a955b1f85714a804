/*
 * Turns a French cinema rating label into one of six rating image resources.
 */
package com.evtevia.kit.layout;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.viewmodel.ImageResource;

public enum CinemaRatingResources implements ImageResource {
    RATING_NOT_AVAILABLE,
    RATING_PENDING,
    RATING_G,
    RATING_13,
    RATING_16,
    RATING_18;

    /**
     * Pending and not-available labels must match exactly, while the age labels only need to start
     * with the given text, so "13 ans + (violence)" gives RATING_13. Tests run in the order
     * written and the first match wins. Null, empty or unknown text falls through to
     * RATING_NOT_AVAILABLE.
     */
    public static CinemaRatingResources resourceFromContentRating(String contentRating) {
        if (SCRATCHStringUtils.isNotEmpty(contentRating)) {
            if (contentRating.equals("En attente de classement")) {
                return RATING_PENDING;
            } else if (contentRating.equals("Non disponible")) {
                return RATING_NOT_AVAILABLE;
            } else if (contentRating.startsWith("Général")) {
                return RATING_G;
            } else if (contentRating.startsWith("13 ans +")) {
                return RATING_13;
            } else if (contentRating.startsWith("16 ans +")) {
                return RATING_16;
            } else if (contentRating.startsWith("18 ans +")) {
                return RATING_18;
            }
        }

        return RATING_NOT_AVAILABLE; // default value
    }
}
