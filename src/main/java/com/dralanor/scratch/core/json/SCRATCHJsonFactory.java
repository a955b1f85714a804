/*
 * Creates the writable JSON objects and arrays that callers fill in.
 */
package com.dralanor.scratch.core.json;

import javax.annotation.Nonnull;

public interface SCRATCHJsonFactory {

    @Nonnull
    SCRATCHMutableJsonNode newMutableJsonNode();

    @Nonnull
    SCRATCHMutableJsonArray newMutableJsonArray();
}
