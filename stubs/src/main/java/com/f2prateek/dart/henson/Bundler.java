// Stand-in for the Dart 2 / Henson runtime (com.f2prateek.dart.henson), which no registry serves:
// called members only. Collects the extras of a generated intent builder in a Bundle.
package com.f2prateek.dart.henson;

import android.os.Bundle;

import java.io.Serializable;

public final class Bundler {

    private final Bundle bundle = new Bundle();

    private Bundler() {
    }

    public static Bundler create() {
        return new Bundler();
    }

    public Bundler put(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public Bundler put(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public Bundler put(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public Bundler put(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public Bundle get() {
        return bundle;
    }
}
