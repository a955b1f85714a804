/*
 * Event with no fields; receivers react to its arrival alone, since it carries no data.
 */
package com.evsanor.pressreader.android.core.events;

public class BillingInfoUpdatedEvent {

    public BillingInfoUpdatedEvent() {
    }

}
