package com.dralanor.scratch.core.http;

/**
 * Turns a successful response into the operation's value.
 */
public interface SCRATCHHttpResponseMapper<T> {
    T mapObject(SCRATCHHttpResponse response);
}
