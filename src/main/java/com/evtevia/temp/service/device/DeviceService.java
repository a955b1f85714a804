package com.evtevia.temp.service.device;

import com.evtevia.kit.model.KITSize;

import javax.annotation.Nonnull;

/**
 * What the kit needs to know about the device and the installed build.
 */
public interface DeviceService {
    boolean isTablet();

    String getDeviceName();

    /**
     * The operating system version.
     */
    String getDeviceVersion();

    String getDeviceId();

    /**
     * The application's version name.
     */
    String getVersion();

    String getBuildNumber();

    Platform getPlatform();

    int getDeviceHeightInPixels();

    int getStatusBarHeight();

    KITSize getDeviceSize();

    void generateHapticFeedback();

    boolean isLowMemory();

    /**
     * The language code of the content, or null to use the system's.
     */
    String getCurrentLocale();

    /**
     * The image format to request in media URLs.
     */
    @Nonnull
    String getImageTypeOverride();
}
