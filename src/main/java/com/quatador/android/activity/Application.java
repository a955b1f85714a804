/*
 * Exposes the current Activity as an observable that callers can subscribe to.
 */
package com.quatador.android.activity;

import android.app.Activity;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface Application {
    SCRATCHObservable<Activity> getCurrentActivity();
}
