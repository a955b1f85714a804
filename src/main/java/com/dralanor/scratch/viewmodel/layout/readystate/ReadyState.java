/*
 * Contract for a readiness flag that can be cancelled, exposed as an observable, set once by its
 * owner, and combined with the readiness of a list of children.
 */
package com.dralanor.scratch.viewmodel.layout.readystate;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public interface ReadyState extends SCRATCHCancelable {
    SCRATCHObservable<Boolean> isReady();

    void setReady();

    void setChildReadyState(List<ReadyState> children);
}
