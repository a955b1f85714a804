/*
 * Event with no fields; its arrival is the whole signal and carries no data.
 */
package com.evsanor.pressreader.android.core.events;

public class AutoDeliveryChanged {
    public AutoDeliveryChanged() {
    }

}
