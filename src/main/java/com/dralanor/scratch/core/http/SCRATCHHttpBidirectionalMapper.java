/*
 * One mapper type that both reads responses into T and writes T as request bodies.
 */
package com.dralanor.scratch.core.http;

public interface SCRATCHHttpBidirectionalMapper<T> extends SCRATCHHttpResponseMapper<T>, SCRATCHHttpRequestBodyMapper<T> {
}
