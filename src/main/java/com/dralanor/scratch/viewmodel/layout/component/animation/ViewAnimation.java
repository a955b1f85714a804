/*
 * Describes one animation request: the view ids, the Animation kind, a Double value, durationMs,
 * an optional repeat count and an optional end listener. Every other constructor funnels into the
 * six-argument one, and a single id is wrapped in a one-element list. The fields are final and
 * have only getters.
 */
package com.dralanor.scratch.viewmodel.layout.component.animation;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ViewAnimation implements Serializable {

    private final List<Integer> viewIds;
    private final Animation animation;
    private final Double value;
    private final int durationMs;
    private final Integer repeatCount;
    private final SCRATCHWeakReference<ViewAnimationListener> listener;

    public ViewAnimation(@Nonnull List<Integer> viewIds, @Nonnull Animation animation, @Nonnull Double value, int durationMs, @Nullable Integer repeatCount, @Nullable ViewAnimationListener listener) {
	    // The list is stored as passed rather than copied, so later changes the caller makes to it
	    // show through getViewIds.
	    this.viewIds = viewIds;
        this.animation = animation;
        this.value = value;
        this.durationMs = durationMs;
        this.repeatCount = repeatCount;
        // The listener is always wrapped, even when null, so this field is never null and
        // getListener can unwrap it without a check.
        this.listener = new SCRATCHWeakReference<ViewAnimationListener>(listener);
    }

    public ViewAnimation(@Nonnull List<Integer> viewIds, @Nonnull Animation animation, @Nonnull Double value, int durationMs) {
        this(viewIds, animation, value, durationMs, null, null);
    }

    /**
     * repeatCount is null here; of the single-id overloads, only the one with an int repeatCount
     * supplies it.
     */
    public ViewAnimation(@Nonnull Integer viewId, @Nonnull Animation animation, @Nonnull Double value, int durationMs, @Nullable ViewAnimationListener listener) {
        this(Collections.singletonList(viewId), animation, value, durationMs, null, listener);
    }

    public ViewAnimation(@Nonnull Integer viewId, @Nonnull Animation animation, @Nonnull Double value, int durationMs) {
        this(viewId, animation, value, durationMs, null);
    }

    public ViewAnimation(@Nonnull Integer viewId, @Nonnull Animation animation, @Nonnull Double value, int durationMs, int repeatCount) {
        this(Collections.singletonList(viewId), animation, value, durationMs, repeatCount, null);
    }

    public List<Integer> getViewIds() {
        return viewIds;
    }

    public Animation getAnimation() {
        return animation;
    }

    public Double getValue() {
        return value;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public Integer getRepeatCount() {
        return repeatCount;
    }

    @Nullable
    public ViewAnimationListener getListener() {
        return listener.get();
    }
}
