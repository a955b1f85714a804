/*
 * Stand-in for Google Play Billing (com.android.billingclient), which no registry here serves.
 * It answers unpaid: no products, no purchases, no owned items, and a purchase flow that never
 * completes, unless a test puts purchases in StandInBillingStore itself.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Product details read from JSON: productId, productType, title, description, and either
 * oneTimePurchaseOfferDetails {formattedPrice, priceAmountMicros, priceCurrencyCode} or
 * subscriptionOfferDetails [{offerToken, pricingPhases: [{formattedPrice, priceAmountMicros,
 * priceCurrencyCode, billingPeriod}]}].
 */
public final class ProductDetails {
    private final JSONObject json;
    private final OneTimePurchaseOfferDetails oneTime;
    private final List<SubscriptionOfferDetails> offers;

    public ProductDetails(String jsonProductDetails) throws JSONException {
        this.json = new JSONObject(jsonProductDetails);
        JSONObject oneTimeJson = json.optJSONObject("oneTimePurchaseOfferDetails");
        oneTime = oneTimeJson != null ? new OneTimePurchaseOfferDetails(oneTimeJson) : null;
        JSONArray offersJson = json.optJSONArray("subscriptionOfferDetails");
        if (offersJson != null) {
            offers = new ArrayList<>();
            for (int i = 0; i < offersJson.length(); i++) {
                offers.add(new SubscriptionOfferDetails(offersJson.getJSONObject(i)));
            }
        } else {
            offers = null;
        }
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getProductType() {
        return json.optString("productType");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTime;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final JSONObject json;

        OneTimePurchaseOfferDetails(JSONObject json) {
            this.json = json;
        }

        public String getFormattedPrice() {
            return json.optString("formattedPrice");
        }

        public long getPriceAmountMicros() {
            return json.optLong("priceAmountMicros");
        }

        public String getPriceCurrencyCode() {
            return json.optString("priceCurrencyCode");
        }
    }

    /**
     * Keeps only the offer token and the pricing phases, while the Play Billing class also gives
     * the base plan id, offer id and offer tags.
     */
    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(JSONObject json) throws JSONException {
            offerToken = json.optString("offerToken");
            List<PricingPhase> phases = new ArrayList<>();
            JSONArray phasesJson = json.optJSONArray("pricingPhases");
            if (phasesJson != null) {
                for (int i = 0; i < phasesJson.length(); i++) {
                    phases.add(new PricingPhase(phasesJson.getJSONObject(i)));
                }
            }
            pricingPhases = new PricingPhases(phases);
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) {
            this.list = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    /**
     * Gives no billing cycle count or recurrence mode, which the Play Billing pricing phase has.
     */
    public static final class PricingPhase {
        private final JSONObject json;

        PricingPhase(JSONObject json) {
            this.json = json;
        }

        public String getFormattedPrice() {
            return json.optString("formattedPrice");
        }

        public long getPriceAmountMicros() {
            return json.optLong("priceAmountMicros");
        }

        public String getPriceCurrencyCode() {
            return json.optString("priceCurrencyCode");
        }

        public String getBillingPeriod() {
            return json.optString("billingPeriod");
        }
    }
}
