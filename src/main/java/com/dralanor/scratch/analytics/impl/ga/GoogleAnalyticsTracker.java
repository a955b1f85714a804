/*
 * Adapts the SCRATCH event objects to the Google Analytics Android SDK. Each track method reads
 * one event, copies its fields into a HitBuilders builder and sends the resulting map through the
 * single wrapped Tracker. Screen names are set on the Tracker itself rather than on the hit, so
 * they persist and apply to later hits as well. The four ecommerce methods share
 * mapTransactionProductToProduct and number products from 1 in list order; they differ in the hit
 * type and product action they attach.
 */
package com.dralanor.scratch.analytics.impl.ga;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.dralanor.scratch.analytics.SCRATCHTiming;
import com.dralanor.scratch.analytics.SCRATCHTracker;
import com.dralanor.scratch.analytics.SCRATCHTransactionProduct;
import com.dralanor.scratch.analytics.event.EventKey;
import com.dralanor.scratch.analytics.event.SCRATCHBackendCallTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHScreenTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHSocialInteractionTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHTransactionTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHUiEventTrackerEvent;

import java.util.Map;

public class GoogleAnalyticsTracker implements SCRATCHTracker {

    /**
     * The only state: all hits and screen names go through this one instance.
     */
    private Tracker tracker;

    public GoogleAnalyticsTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void setUserId(String userId) {
        // "&uid" is the Analytics user-id field; once set on the tracker it is attached to every
        // later hit.
        tracker.set("&uid", userId);
    }

    @Override
    public void trackScreenView(SCRATCHScreenTrackerEvent event) {
        final String screenId = event.getScreenId();
        // A null screen id leaves whatever screen name the tracker already holds in place for this
        // hit.
        if (screenId != null) {
            tracker.setScreenName(screenId);
        }

        HitBuilders.ScreenViewBuilder screenBuilder = new HitBuilders.ScreenViewBuilder();

        if (event.getDimensions() != null) {
            for (Map.Entry<EventKey, Object> entry : event.getDimensions().entrySet()) {
                // Each dimension goes to the slot given by its key's index and is sent as text, so
                // every value must be non-null because toString() is called on it.
                screenBuilder.setCustomDimension(entry.getKey().getIndex(), entry.getValue().toString());
            }
        }

        tracker.send(screenBuilder.build());
    }

    @Override
    public void trackUiEvent(SCRATCHUiEventTrackerEvent event) {
        final String screenId = event.getScreenId();
        final String uiEventId = event.getUiEventId();
        final String eventAction = event.getEventAction();
        final String eventLabel = event.getEventLabel();

        if (screenId != null) {
            tracker.setScreenName(screenId);
        }

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

        // Category, action and label are each optional, and only the non-null ones are set on the
        // hit.
        if (uiEventId != null) {
            eventBuilder.setCategory(uiEventId);
        }

        if (eventAction != null) {
            eventBuilder.setAction(eventAction);
        }

        if (eventLabel != null) {
            eventBuilder.setLabel(eventLabel);
        }

        if (event.getDimensions() != null) {
            for (Map.Entry<EventKey, Object> entry : event.getDimensions().entrySet()) {
                eventBuilder.setCustomDimension(entry.getKey().getIndex(), entry.getValue().toString());
            }
        }

        tracker.send(eventBuilder.build());
    }

    @Override
    public void trackImpressionEvent(SCRATCHTransactionTrackerEvent event) {
        // Positions are 1-based in list order, so three products get positions 1, 2 and 3.
        int position = 1;
        HitBuilders.ScreenViewBuilder mapRenderBuilder = new HitBuilders.ScreenViewBuilder();
        for (final SCRATCHTransactionProduct transactionProduct : event.getTransactionProducts()) {
            final Product product = mapTransactionProductToProduct(transactionProduct);
            product.setPosition(position);
            // The event category serves as the impression list name for every product.
            mapRenderBuilder.addImpression(product, event.getEventCategory());
            ++position;
        }
        // Unlike trackScreenView, the screen name is set even when it is null, and it is set
        // before send so this hit carries it.
        tracker.setScreenName(event.getScreenName());
        tracker.send(mapRenderBuilder.build());
    }

    @Override
    public void trackDetailEvent(SCRATCHTransactionTrackerEvent event) {
        int position = 1;
        // Category and action are set without null checks, unlike trackUiEvent.
        final HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder().setCategory(event.getEventCategory()).setAction(event.getEventAction());
        for (final SCRATCHTransactionProduct transactionProduct : event.getTransactionProducts()) {
            final Product product = mapTransactionProductToProduct(transactionProduct);
            product.setPosition(position);
            eventBuilder.addProduct(product);
            ++position;
        }
        // The detail product action marks these products as viewed in detail.
        eventBuilder.setProductAction(new ProductAction(ProductAction.ACTION_DETAIL));
        tracker.send(eventBuilder.build());
    }

    @Override
    public void trackCheckoutEvent(SCRATCHTransactionTrackerEvent event) {
        int position = 1;
        final HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder().setCategory(event.getEventCategory()).setAction(event.getEventAction());
        for (final SCRATCHTransactionProduct transactionProduct : event.getTransactionProducts()) {
            final Product product = mapTransactionProductToProduct(transactionProduct);
            product.setPosition(position);
            eventBuilder.addProduct(product);
            ++position;
        }
        // Same shape as trackDetailEvent; only the checkout product action differs.
        eventBuilder.setProductAction(new ProductAction(ProductAction.ACTION_CHECKOUT));
        tracker.send(eventBuilder.build());
    }

    @Override
    public void trackPurchaseEvent(SCRATCHTransactionTrackerEvent event) {
        int position = 1;
        final HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder().setCategory(event.getEventCategory()).setAction(event.getEventAction());
        for (final SCRATCHTransactionProduct transactionProduct : event.getTransactionProducts()) {
            final Product product = mapTransactionProductToProduct(transactionProduct);
            product.setPosition(position);
            eventBuilder.addProduct(product);
            ++position;
        }
        final ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE);
        // Purchase is the only ecommerce hit that carries a transaction id and the non-interaction
        // flag.
        productAction.setTransactionId(event.getTransactionId());
        eventBuilder.setProductAction(productAction);
        eventBuilder.setNonInteraction(event.getNonInteraction());
        tracker.send(eventBuilder.build());
    }

    @Override
    public void trackBackendCall(SCRATCHBackendCallTrackerEvent event) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        // getEventId() is always the constant "backend-call", so every backend call shares one
        // category and is told apart by the URL set as the action.
        eventBuilder.setCategory(event.getEventId());
        if (event.getDimensions() != null) {
            for (Map.Entry<EventKey, Object> entry : event.getDimensions().entrySet()) {
                eventBuilder.setCustomDimension(entry.getKey().getIndex(), entry.getValue().toString());
            }
        }
        if (event.getUrl() != null) {
            eventBuilder.setAction(event.getUrl());
        }
        tracker.send(eventBuilder.build());
    }

    @Override
    public void trackTiming(SCRATCHTiming timing) {
        // The timing's name goes into the Analytics timing variable field.
        Map<String, String> timeBuilder = new HitBuilders.TimingBuilder()
                .setCategory(timing.getCategory())
                .setValue(timing.getValue())
                .setVariable(timing.getName())
                .setLabel(timing.getLabel())
                .build();

        tracker.send(timeBuilder);
    }

    @Override
    public void trackSocialInteraction(SCRATCHSocialInteractionTrackerEvent socialInteractionEvent) {
        final String socialAction = socialInteractionEvent.getSocialAction();
        final String socialNetwork = socialInteractionEvent.getSocialNetwork();
        final String socialTarget = socialInteractionEvent.getSocialTarget();

        HitBuilders.SocialBuilder socialBuilder = new HitBuilders.SocialBuilder();

        // Each social field is set only when present, so a hit can go out with any of them
        // missing.
        if (socialAction != null) {
            socialBuilder.setAction(socialAction);
        }

        if (socialNetwork != null) {
            socialBuilder.setNetwork(socialNetwork);
        }

        if (socialTarget != null) {
            socialBuilder.setTarget(socialTarget);
        }

        if (socialInteractionEvent.getDimensions() != null) {
            for (Map.Entry<EventKey, Object> entry : socialInteractionEvent.getDimensions().entrySet()) {
                socialBuilder.setCustomDimension(entry.getKey().getIndex(), entry.getValue().toString());
            }
        }

        tracker.send(socialBuilder.build());
    }

    /**
     * Copies product fields one to one. The price arrives as a string and is parsed, so "9.99"
     * becomes 9.99, a null price leaves it unset, and a non-numeric price throws
     * NumberFormatException.
     */
    private Product mapTransactionProductToProduct(SCRATCHTransactionProduct transactionProduct) {
        final Product product = new Product();
        product.setId(transactionProduct.getProductId()).setName(transactionProduct.getName()).setBrand(transactionProduct.getBrand()).setCategory(transactionProduct.getCategory()).setCouponCode(transactionProduct.getCouponCode()).setVariant(transactionProduct.getVariant()).setQuantity(transactionProduct.getQuantity());
        if (transactionProduct.getPrice() != null) {
            product.setPrice(Double.parseDouble(transactionProduct.getPrice()));
        }
        return product;
    }
}
