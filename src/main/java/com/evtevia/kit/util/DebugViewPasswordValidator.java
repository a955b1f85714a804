/*
 * Declares an asynchronous password check that accepts a null input and answers with a promised
 * Boolean.
 */
package com.evtevia.kit.util;

import com.dralanor.scratch.core.event.SCRATCHPromise;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface DebugViewPasswordValidator {

    @Nonnull
    SCRATCHPromise<Boolean> validatePassword(@Nullable String input);
}
