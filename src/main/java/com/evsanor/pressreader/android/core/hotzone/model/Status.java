package com.evsanor.pressreader.android.core.hotzone.model;

import org.xml.sax.Attributes;

/**
 * The hotspot state of the account: its status code (0 none, 1 active, 4 restricted), the
 * hotspot's id, category (industry) and title, its welcome message, whether a notification may be
 * shown, and when the radiant access that the hotspot grants expires (epoch seconds, 0 = none).
 */
public class Status {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_RESTRICTED = 4;

    public int status;
    public String id;
    public String category;
    public String title;
    public String welcomeMessage;
    public boolean notificationEnabled;
    public String currentCountry;
    public long radiantExpiration;

    public Status(int status) {
        this.status = status;
    }

    /**
     * Attributes of the account-status element: status, hotspot-id, hotspot-name, welcome-message,
     * notification-enabled ("1"), current-country, hotspot-category and radiant-expiration.
     */
    public Status(Attributes attrs) {
        String value = attrs.getValue("status");
        try {
            status = value == null ? STATUS_NONE : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            status = STATUS_NONE;
        }
        id = attrs.getValue("hotspot-id");
        title = attrs.getValue("hotspot-name");
        welcomeMessage = attrs.getValue("welcome-message");
        notificationEnabled = "1".equals(attrs.getValue("notification-enabled"));
        currentCountry = attrs.getValue("current-country");
        category = attrs.getValue("hotspot-category");
        String expiration = attrs.getValue("radiant-expiration");
        try {
            radiantExpiration = expiration == null ? 0 : Long.parseLong(expiration.trim());
        } catch (NumberFormatException e) {
            radiantExpiration = 0;
        }
    }

    public boolean isActive() {
        return status == STATUS_ACTIVE;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Status)) {
            return false;
        }
        Status s = (Status) o;
        return status == s.status && eq(id, s.id) && eq(category, s.category) && eq(title, s.title) && eq(welcomeMessage, s.welcomeMessage)
                && notificationEnabled == s.notificationEnabled && eq(currentCountry, s.currentCountry)
                && radiantExpiration == s.radiantExpiration;
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return status * 31 + (id == null ? 0 : id.hashCode());
    }
}
