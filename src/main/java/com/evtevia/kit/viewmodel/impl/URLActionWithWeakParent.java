/*
 * Lets a URL handler reach its parent through a weak reference: openURL passes the url on only
 * while get() still returns the parent, and drops it otherwise.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.evtevia.kit.viewmodel.URLAction;

public abstract class URLActionWithWeakParent<ParentType> implements URLAction {
    private final SCRATCHWeakReference<ParentType> weakParent;

    public URLActionWithWeakParent(ParentType parent) {
        this.weakParent = new SCRATCHWeakReference<>(parent);
    }

    @Override
    public final void openURL(String url) {
        ParentType parent = this.weakParent.get();
        if (parent != null) {
            openURL(url, parent);
        }
    }

    protected abstract void openURL(String url, ParentType parent);
}
