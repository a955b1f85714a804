/*
 * Startable holder of an observable preview flag that can also be set directly.
 */
package com.evtevia.kit.preview;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.evtevia.kit.service.Startable;

import javax.annotation.Nonnull;

public interface PreviewState extends Startable {

    @Nonnull
    SCRATCHObservable<Boolean> isInPreview();

    void setIsInPreview(boolean isInPreview);
}
