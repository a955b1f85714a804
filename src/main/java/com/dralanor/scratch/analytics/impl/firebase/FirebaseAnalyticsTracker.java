/*
 * Each tracker method builds a Bundle of parameters and makes one logEvent call on the wrapped
 * FirebaseAnalytics instance, except setUserId, which passes the id straight through. Dimension
 * maps are converted first by dimensions(), and event fields are then added with putString, which
 * drops null values and cuts values to 100 characters. The four commerce methods share
 * transaction(), which builds the item array and sums the value. UI and backend events whose id
 * normalises to nothing are dropped without logging.
 */
package com.dralanor.scratch.analytics.impl.firebase;

import android.os.Bundle;

import com.dralanor.scratch.analytics.SCRATCHTiming;
import com.dralanor.scratch.analytics.SCRATCHTracker;
import com.dralanor.scratch.analytics.SCRATCHTransactionProduct;
import com.dralanor.scratch.analytics.event.EventKey;
import com.dralanor.scratch.analytics.event.SCRATCHBackendCallTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHScreenTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHSocialInteractionTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHTransactionTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHUiEventTrackerEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Turns SCRATCH analytics events into Firebase Analytics events. Screens become screen_view,
 * commerce events the matching item events, and a UI event an event named after its id, with the
 * action and label as parameters. Dimensions are sent as parameters named after their EventKey.
 * Firebase takes names of letters, digits and underscores only, so other characters become
 * underscores.
 */
public class FirebaseAnalyticsTracker implements SCRATCHTracker {
    /**
     * Cap applied by eventName to event names and dimension parameter names after normalising.
     */
    private static final int MAX_NAME_LENGTH = 40;
    /**
     * Cap applied by putString to every string parameter value.
     */
    private static final int MAX_VALUE_LENGTH = 100;
    private static final String PARAM_ACTION = "action";
    private static final String PARAM_LABEL = "label";
    private static final String PARAM_URL = "url";
    private static final String PARAM_NETWORK = "network";
    private static final String PARAM_TARGET = "target";
    private static final String PARAM_CATEGORY = "category";
    private static final String PARAM_NAME = "name";
    private static final String PARAM_VALUE = "value";
    private static final String EVENT_TIMING = "timing";

    private final FirebaseAnalytics firebaseAnalytics;

    public FirebaseAnalyticsTracker(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public void setUserId(String userId) {
        firebaseAnalytics.setUserId(userId);
    }

    @Override
    public void trackScreenView(SCRATCHScreenTrackerEvent event) {
        // Dimensions go in first, so a dimension whose normalised name equals the screen-name
        // parameter is overwritten by a non-null screen id on the next line.
        final Bundle parameters = dimensions(event.getDimensions());
        putString(parameters, FirebaseAnalytics.Param.SCREEN_NAME, event.getScreenId());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, parameters);
    }

    @Override
    public void trackUiEvent(SCRATCHUiEventTrackerEvent event) {
        // The UI event id itself becomes the Firebase event name; an id such as "ui-Open Page" is
        // logged as ui_open_page.
        final String eventName = eventName(event.getUiEventId());
        if (eventName == null) {
            // A null or blank id gives no event name, so the event is dropped without logging
            // anything.
            return;
        }
        final Bundle parameters = dimensions(event.getDimensions());
        putString(parameters, FirebaseAnalytics.Param.SCREEN_NAME, event.getScreenId());
        putString(parameters, PARAM_ACTION, event.getEventAction());
        putString(parameters, PARAM_LABEL, event.getEventLabel());
        firebaseAnalytics.logEvent(eventName, parameters);
    }

    @Override
    public void trackImpressionEvent(SCRATCHTransactionTrackerEvent event) {
        // Impressions add the list name and screen on top of the shared transaction bundle; detail
        // and checkout send that bundle unchanged.
        final Bundle parameters = transaction(event);
        putString(parameters, FirebaseAnalytics.Param.ITEM_LIST_NAME, event.getEventCategory());
        putString(parameters, FirebaseAnalytics.Param.SCREEN_NAME, event.getScreenName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, parameters);
    }

    @Override
    public void trackDetailEvent(SCRATCHTransactionTrackerEvent event) {
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, transaction(event));
    }

    @Override
    public void trackCheckoutEvent(SCRATCHTransactionTrackerEvent event) {
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, transaction(event));
    }

    @Override
    public void trackPurchaseEvent(SCRATCHTransactionTrackerEvent event) {
        final Bundle parameters = transaction(event);
        // Only purchases carry the transaction id.
        putString(parameters, FirebaseAnalytics.Param.TRANSACTION_ID, event.getTransactionId());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, parameters);
    }

    @Override
    public void trackBackendCall(SCRATCHBackendCallTrackerEvent event) {
        final String eventName = eventName(event.getEventId());
        if (eventName == null) {
            return;
        }
        final Bundle parameters = dimensions(event.getDimensions());
        putString(parameters, PARAM_URL, event.getUrl());
        firebaseAnalytics.logEvent(eventName, parameters);
    }

    @Override
    public void trackTiming(SCRATCHTiming timing) {
        // Timings carry no dimensions, so they start from an empty bundle. The duration is stored
        // as a long rather than as text, so the value length cap does not apply to it.
        final Bundle parameters = new Bundle();
        putString(parameters, PARAM_CATEGORY, timing.getCategory());
        putString(parameters, PARAM_NAME, timing.getName());
        putString(parameters, PARAM_LABEL, timing.getLabel());
        parameters.putLong(PARAM_VALUE, timing.getValue());
        firebaseAnalytics.logEvent(EVENT_TIMING, parameters);
    }

    @Override
    public void trackSocialInteraction(SCRATCHSocialInteractionTrackerEvent event) {
        final Bundle parameters = dimensions(event.getDimensions());
        // The network name is sent under two parameter names: Firebase's method parameter and
        // network.
        putString(parameters, FirebaseAnalytics.Param.METHOD, event.getSocialNetwork());
        putString(parameters, PARAM_NETWORK, event.getSocialNetwork());
        putString(parameters, PARAM_ACTION, event.getSocialAction());
        putString(parameters, PARAM_TARGET, event.getSocialTarget());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, parameters);
    }

    /**
     * Items are numbered from 1 in the order the event returns its products, and value is the sum
     * of price times quantity over the items whose price parses. Example: products "2.50" x2 and
     * "abc" x1 give items with index 1 and 2, only the first with a price, and value 5.0. An event
     * with no products gives an empty item array and value 0.
     */
    private Bundle transaction(SCRATCHTransactionTrackerEvent event) {
        final Bundle parameters = new Bundle();
        putString(parameters, PARAM_CATEGORY, event.getEventCategory());
        putString(parameters, PARAM_ACTION, event.getEventAction());

        final List<Bundle> items = new ArrayList<>();
        int index = 1;
        double value = 0;
        for (SCRATCHTransactionProduct product : event.getTransactionProducts()) {
            final Bundle item = new Bundle();
            putString(item, FirebaseAnalytics.Param.ITEM_ID, product.getProductId());
            putString(item, FirebaseAnalytics.Param.ITEM_NAME, product.getName());
            putString(item, FirebaseAnalytics.Param.ITEM_BRAND, product.getBrand());
            putString(item, FirebaseAnalytics.Param.ITEM_CATEGORY, product.getCategory());
            putString(item, FirebaseAnalytics.Param.ITEM_VARIANT, product.getVariant());
            putString(item, FirebaseAnalytics.Param.COUPON, product.getCouponCode());
            item.putLong(FirebaseAnalytics.Param.QUANTITY, product.getQuantity());
            item.putLong(FirebaseAnalytics.Param.INDEX, index++);
            final Double price = price(product.getPrice());
            if (price != null) {
                item.putDouble(FirebaseAnalytics.Param.PRICE, price);
                value += price * product.getQuantity();
            }
            items.add(item);
        }
        parameters.putParcelableArray(FirebaseAnalytics.Param.ITEMS, items.toArray(new Bundle[0]));
        parameters.putDouble(FirebaseAnalytics.Param.VALUE, value);
        return parameters;
    }

    @Nullable
    private static Double price(@Nullable String price) {
        // Returns null instead of throwing for null or non-numeric text such as "$9.99", so one
        // bad price only leaves that item without a price and out of the total.
        if (price == null) {
            return null;
        }
        try {
            return Double.parseDouble(price);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Each key name goes through eventName, and each value is stored as its toString text. Entries
     * with a null value, or a name that normalises to null, are skipped, and a null map yields an
     * empty bundle. Keys whose names normalise alike, such as "Page Type" and "page-type", share
     * one parameter, and the later one in map order wins.
     */
    private static Bundle dimensions(@Nullable Map<EventKey, Object> dimensions) {
        final Bundle parameters = new Bundle();
        if (dimensions != null) {
            for (Map.Entry<EventKey, Object> entry : dimensions.entrySet()) {
                final String name = eventName(entry.getKey().getName());
                if (name != null && entry.getValue() != null) {
                    putString(parameters, name, entry.getValue().toString());
                }
            }
        }
        return parameters;
    }

    private static void putString(Bundle parameters, String name, @Nullable String value) {
        // Null values are left out rather than stored, and longer values keep only their first 100
        // characters.
        if (value != null) {
            parameters.putString(name, value.length() > MAX_VALUE_LENGTH ? value.substring(0, MAX_VALUE_LENGTH) : value);
        }
    }

    /**
     * "ui-Open Page" becomes "ui_open_page". A name must start with a letter, so a leading digit
     * gets an "e_" prefix; an empty name gives null.
     */
    @Nullable
    static String eventName(@Nullable String name) {
        if (name == null) {
            return null;
        }
        // Lowercasing with Locale.US keeps the result independent of the device locale (for
        // example, Turkish dotless i). Each character outside a-z, 0-9 and underscore becomes one
        // underscore: "Prix €" becomes "prix__".
        String result = name.trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
        if (result.isEmpty()) {
            return null;
        }
        // A leading underscore also counts as not a letter: "_x" becomes "e__x", and "3d" becomes
        // "e_3d".
        if (!Character.isLetter(result.charAt(0))) {
            result = "e_" + result;
        }
        // The prefix is added before truncation, so the 40-character limit includes it.
        return result.length() > MAX_NAME_LENGTH ? result.substring(0, MAX_NAME_LENGTH) : result;
    }
}
