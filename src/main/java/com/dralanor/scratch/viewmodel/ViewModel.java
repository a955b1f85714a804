package com.dralanor.scratch.viewmodel;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

/**
 * A set of observable fields. attach and detach follow the screen showing it; cancel ends its
 * subscriptions.
 */
public interface ViewModel extends SCRATCHCancelable {
    /**
     * Sends the field's current value on subscription, then each new value.
     */
    <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field);

    /**
     * Sends, after each applied transaction that changes one of the fields, the fields' values.
     */
    SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields);

    /**
     * Sends, after each applied transaction that changes anything, the fields' values.
     */
    SCRATCHObservable<Fields> observeAll();

    void attach();

    void detach();
}
