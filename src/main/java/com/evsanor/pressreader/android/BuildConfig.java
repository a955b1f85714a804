package com.evsanor.pressreader.android;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Build constants of the reader SDK.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.evsanor.pressreader.android";
    /**
     * Set by tests: the DQ requests then go to the test host resolver (this machine).
     */
    public static final AtomicBoolean IS_TESTING_MODE = new AtomicBoolean(false);

    private BuildConfig() {
    }
}
