package com.dralanor.scratch.core.http;

import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

/**
 * A response mapper that reads the body as JSON.
 */
public abstract class SCRATCHHttpJsonResponseMapperImpl<T> implements SCRATCHHttpResponseMapper<T> {

    public abstract T mapObject(SCRATCHJsonRootNode rootNode);

    @Override
    public T mapObject(SCRATCHHttpResponse response) {
        return mapObject(response.getJsonBody());
    }
}
