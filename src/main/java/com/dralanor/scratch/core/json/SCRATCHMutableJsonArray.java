package com.dralanor.scratch.core.json;

import javax.annotation.Nullable;

public interface SCRATCHMutableJsonArray extends SCRATCHJsonArray {

    /**
     * Appends the object, or a JSON null when it is null.
     */
    void addNode(@Nullable SCRATCHJsonNode node);

    void addString(@Nullable String value);
}
