/*
 * Queues Runnables per target object and runs all of them on demand; targets are matched by equals
 * and hashCode.
 */
package com.evsanor.pressreader.android.utils.misc;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class FusedEventDispatcher {

    private final Map<Object, ArrayDeque<Runnable>> fusedEvents;

    public FusedEventDispatcher() {
        fusedEvents = new HashMap<>();
    }

    public void addEvent(Object target, Runnable event) {
        ArrayDeque<Runnable> events = fusedEvents.get(target);
        if (events == null) {
            events = new ArrayDeque<>();
        }
        // push adds at the front and pop takes from the front, so events run newest first.
        events.push(event);
        fusedEvents.put(target, events);
    }

    public void removeEvent(Object target) {
        fusedEvents.remove(target);
    }

    public void runEvents(Object target) {
        ArrayDeque<Runnable> events = fusedEvents.get(target);

        while (!events.isEmpty()) {
            events.pop().run();
        }
    }
}
