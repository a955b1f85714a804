/*
 * Presets the base replaying observable by passing true, with or without a starting value, and
 * names it "behaviorSubject" for describe output.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * A subject that replays its last event to each new subscriber.
 */
@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public class SCRATCHBehaviorSubject<T> extends SCRATCHObservableImpl<T> {
    public SCRATCHBehaviorSubject() {
        super(true);
        // Set after super so it replaces the class-derived name that the base field initializer
        // computed.
        this.name = "behaviorSubject";
    }

    public SCRATCHBehaviorSubject(T initialValue) {
        super(true, initialValue);
        this.name = "behaviorSubject";
    }
}
