// Stand-in for the evdaRix foundation SDK (com.evdarix.foundation), which no registry serves:
// only the members this app calls. Creates the context the other classes take.
package com.evdarix.foundation;

import android.content.Context;

public final class Foundation {

    private Foundation() {
    }

    public static FoundationContext createContext(Context context) {
        return new FoundationContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
