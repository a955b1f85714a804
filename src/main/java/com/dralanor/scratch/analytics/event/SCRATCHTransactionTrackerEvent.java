/*
 * Holds the data for an ecommerce hit: a list of products plus the transaction id, event category
 * and action, screen name and non-interaction flag. The Builder starts from the product list,
 * fills the rest through chained setters, and build() passes everything to the private
 * constructor. GoogleAnalyticsTracker later walks the product list in order, numbering products
 * from 1.
 */
package com.dralanor.scratch.analytics.event;

import com.dralanor.scratch.analytics.SCRATCHTransactionProduct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SCRATCHTransactionTrackerEvent {

    /**
     * Held by reference, so changes the caller makes to this list after build() are seen when the
     * event is tracked.
     */
    private final List<SCRATCHTransactionProduct> transactionProducts;
    private final String transactionId;
    private final String eventCategory;
    private final String eventAction;
    private final String screenName;
    private final boolean nonInteraction;
    private Map<EventKey, Object> dimensions = new HashMap<>();

    /**
     * Parameter order differs from the field order, with dimensions second and nonInteraction
     * last, so build() must keep passing them in this sequence.
     */
    private SCRATCHTransactionTrackerEvent(List<SCRATCHTransactionProduct> transactionProducts, Map<EventKey, Object> dimensions, String transactionId, String eventCategory, String eventAction, String screenName, boolean nonInteraction) {
        this.transactionProducts = transactionProducts;
        this.transactionId = transactionId;
        this.dimensions = dimensions;
        this.eventCategory = eventCategory;
        this.eventAction = eventAction;
        this.screenName = screenName;
        this.nonInteraction = nonInteraction;
    }

    public List<SCRATCHTransactionProduct> getTransactionProducts() {
        return this.transactionProducts;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getEventCategory() {
        return eventCategory;
    }

    public String getEventAction() {
        return eventAction;
    }

    public String getScreenName() {
        return screenName;
    }

    public boolean getNonInteraction() {
        return nonInteraction;
    }

    public static class Builder {
        private List<SCRATCHTransactionProduct> transactionProducts;
        private String eventCategory;
        private String eventAction;
        private String screenName;
        private String transactionId;
        /**
         * Stays false unless setNonInteraction is called; of the tracker methods shown, only
         * trackPurchaseEvent applies it to a hit.
         */
        private boolean nonInteraction = false;

        private Map<EventKey, Object> dimensions = new HashMap<>();

        public Builder(List<SCRATCHTransactionProduct> transactionProducts) {
            this.transactionProducts = transactionProducts;
        }

        public Builder addDimension(EventKey eventKey, Object value) {
            dimensions.put(eventKey, value);
            return this;
        }

        /**
         * Replaces the list given to the constructor; the last list set is the one that gets
         * built.
         */
        public Builder setTransactionProduct(List<SCRATCHTransactionProduct> transactionProducts) {
            this.transactionProducts = transactionProducts;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setEventCategory(String eventCategory) {
            this.eventCategory = eventCategory;
            return this;
        }

        public Builder setEventAction(String eventAction) {
            this.eventAction = eventAction;
            return this;
        }

        public Builder setScreenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public Builder setNonInteraction(boolean nonInteraction) {
            this.nonInteraction = nonInteraction;
            return this;
        }

        public SCRATCHTransactionTrackerEvent build() {
            // Every field other than the product list may still be null here, because nothing is
            // checked before construction.
            return new SCRATCHTransactionTrackerEvent(this.transactionProducts, this.dimensions, transactionId, eventCategory, eventAction, screenName, nonInteraction);
        }
    }
}
