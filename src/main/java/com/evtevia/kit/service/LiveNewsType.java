/*
 * The kinds of live news feed; LiveNewsServiceImpl sets up one provider for each constant.
 */
package com.evtevia.kit.service;

public enum LiveNewsType {
    BREAKING_NEWS,
    MOST_POPULAR
}
