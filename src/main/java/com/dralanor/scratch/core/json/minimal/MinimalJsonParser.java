/*
 * Parses through MinimalJsonRootNode and turns its IllegalArgumentException for malformed text
 * into a null result, so both null input and invalid JSON give null.
 */
package com.dralanor.scratch.core.json.minimal;

import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

import javax.annotation.Nullable;

public class MinimalJsonParser implements SCRATCHJsonParser {

    @Nullable
    @Override
    public SCRATCHJsonRootNode parse(@Nullable String json) {
        if (json == null) {
            return null;
        }
        try {
            return new MinimalJsonRootNode(json);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
