package com.evtevia.temp.service.device;

/**
 * The platform the application runs on. The key names the platform in server data, such as the
 * price map of an issue.
 */
public enum Platform {
    ANDROID("android"),
    IOS("ios");

    private final String key;

    Platform(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
