/*
 * Kinds of first home button a handler can produce.
 */
package com.evtevia.kit.layout.navigation;

public enum FirstHomeButtonType {

    BREAKING_NEWS,
    LIVE_NEWS,
    LOGIN,
    PROFILE;
}
