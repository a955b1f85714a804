package com.dralanor.scratch.core.json;

import javax.annotation.Nullable;

/**
 * A parsed JSON document: its top-level value is either an object or an array.
 */
public interface SCRATCHJsonRootNode {

    /**
     * The top-level object, or null when the document is not an object.
     */
    @Nullable
    SCRATCHJsonNode getObject();

    /**
     * The top-level array, or null when the document is not an array.
     */
    @Nullable
    SCRATCHJsonArray getArray();
}
