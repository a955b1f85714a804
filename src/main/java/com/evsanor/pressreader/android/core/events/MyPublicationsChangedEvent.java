/*
 * Event with no fields; its arrival is the whole message.
 */
package com.evsanor.pressreader.android.core.events;

public class MyPublicationsChangedEvent {
    public MyPublicationsChangedEvent() {
    }
}
