/*
 * Lists the external sign-in providers, each with a lowercase key. fromString matches the constant
 * name case-insensitively, not the key, and returns null for null or unknown input.
 */
package com.evtevia.kit.account;

import javax.annotation.Nullable;

public enum LoginProvider {
    APPLE("apple"),
    FACEBOOK("facebook"),
    GOOGLE("google");

    private final String key;

    LoginProvider(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }

    @Nullable
    public static LoginProvider fromString(@Nullable String key) {
        if (key == null) {
            return null;
        }
        for (LoginProvider provider : LoginProvider.values()) {
            // For example, "google" and "Google" both map to GOOGLE.
            if (provider.name().equals(key.toUpperCase())) {
                return provider;
            }
        }
        return null;
    }
}
