// Stand-in for the evdaRix foundation SDK (com.evdarix.foundation), which no registry serves:
// the context that archives are opened with.
package com.evdarix.foundation;

import android.content.Context;

public final class FoundationContext {

    private final Context context;

    FoundationContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
