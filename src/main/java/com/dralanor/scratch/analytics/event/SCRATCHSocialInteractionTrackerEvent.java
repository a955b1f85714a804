/*
 * Describes a social interaction for analytics. The Builder takes the target up front and an
 * optional network, action and dimensions through chained setters, and build() copies them into
 * the event. getSocialEventId() derives a lowercase id from the network and action, while the
 * getters return the raw values that a tracker sends.
 */
package com.dralanor.scratch.analytics.event;

import com.dralanor.scratch.analytics.SCRATCHAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The metric applied to the social interaction event.
 */
public class SCRATCHSocialInteractionTrackerEvent {
    /**
     * Ready-made values for setSocialAction; the builder accepts any string, so these are not
     * enforced.
     */
    public static final String SOCIAL_ACTION_LIKE = "Like";
    public static final String SOCIAL_ACTION_MESSAGE = "Message";
    public static final String SOCIAL_ACTION_TWEET = "Tweet";
    public static final String SOCIAL_ACTION_PLUS_1 = "+1";
    public static final String SOCIAL_ACTION_SHARE = "Share";

    /**
     * Ready-made values for setSocialNetwork; getSocialEventId lowercases them, so "Google+" ends
     * up as "google+".
     */
    public static final String SOCIAL_NETWORK_FACEBOOK = "Facebook";
    public static final String SOCIAL_NETWORK_TWITTER = "Twitter";
    public static final String SOCIAL_NETWORK_GOOGLE_PLUS = "Google+";

    private static final String SOCIAL_EVENT_ID_PREFIX = "social-";
    private static final String SOCIAL_EVENT_ID_SEPARATOR = "-";
    private final String socialNetwork;
    private final String socialAction;
    private final String socialTarget;

    private Map<EventKey, Object> dimensions = new HashMap<>();

    private SCRATCHSocialInteractionTrackerEvent(String socialNetwork, String socialAction, String socialTarget, Map<EventKey, Object> dimensions) {
        this.socialNetwork = socialNetwork;
        this.socialAction = socialAction;
        this.socialTarget = socialTarget;
        this.dimensions = dimensions;
    }

    /**
     * Event ID for the social interaction.
     *
     * @return The social interaction event ID
     */
    public String getSocialEventId() {
        if (socialNetwork != null) { //Minimal data required to identify a social network event
            if (socialAction != null) {
                // With the prefix on, network "Facebook" and action "Like" give
                // "social-Facebook-Like", lowercased to "social-facebook-like"; with it off the
                // result is "facebook-like".
                String socialEventId = (SCRATCHAnalytics.showEventsPrefix() ? SOCIAL_EVENT_ID_PREFIX : "") + socialNetwork + SOCIAL_EVENT_ID_SEPARATOR + socialAction;
                return socialEventId.toLowerCase();
            }
            // Without an action the id is just the network, e.g. "social-twitter" or "twitter".
            return (SCRATCHAnalytics.showEventsPrefix() ? SOCIAL_EVENT_ID_PREFIX + socialNetwork : socialNetwork).toLowerCase();
        }
        // No network means no id even when an action is set, so callers must handle null.
        return null;
    }

    public String getSocialNetwork() {
        return this.socialNetwork;
    }

    public String getSocialAction() {
        return this.socialAction;
    }

    public String getSocialTarget() {
        return this.socialTarget;
    }

    public Map<EventKey, Object> getDimensions() {
        return dimensions;
    }

    public static class Builder {
        private String socialNetwork;
        private String socialAction;
        private String socialTarget;

        private Map<EventKey, Object> dimensions = new HashMap<>();

        /**
         * The target can be given here and replaced later by setSocialTarget; the last value set
         * wins.
         */
        public Builder(String socialTarget) {
            this.socialTarget = socialTarget;
        }

        public Builder addDimension(EventKey eventKey, Object value) {
            dimensions.put(eventKey, value);
            return this;
        }

        public Builder setSocialNetwork(String socialNetwork) {
            this.socialNetwork = socialNetwork;
            return this;
        }

        public Builder setSocialAction(String socialAction) {
            this.socialAction = socialAction;
            return this;
        }

        public Builder setSocialTarget(String socialTarget) {
            this.socialTarget = socialTarget;
            return this;
        }

        public SCRATCHSocialInteractionTrackerEvent build() {
            // The builder's own dimensions map is passed, not copied, so dimensions added after
            // build() also show up in the built event.
            return new SCRATCHSocialInteractionTrackerEvent(this.socialNetwork, this.socialAction, this.socialTarget, this.dimensions);
        }
    }
}
