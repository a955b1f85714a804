package com.dralanor.scratch.core.json;

import javax.annotation.Nullable;

public interface SCRATCHJsonParser {

    /**
     * The parsed document, or null when the text is null or not valid JSON.
     */
    @Nullable
    SCRATCHJsonRootNode parse(@Nullable String json);
}
