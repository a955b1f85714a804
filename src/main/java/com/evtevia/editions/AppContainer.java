/*
 * Gives activities their android.R.id.content frame; setContentView inflates a layout into that
 * frame, attaching it, and returns the frame rather than the inflated view.
 */
package com.evtevia.editions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class AppContainer {
    public ViewGroup bind(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    public ViewGroup setContentView(Activity activity, int layoutId) {
        ViewGroup root = bind(activity);
        LayoutInflater.from(activity).inflate(layoutId, root);
        return root;
    }
}
