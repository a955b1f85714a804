/*
 * Stores ETag strings keyed by URL, with lookup, saving and removal.
 */
package com.evtevia.kit.storage;

public interface EtagLocalStorage {
    String getEtag(String url);
    void putEtag(String url, String etag);
    void removeEtag(String url);
}
